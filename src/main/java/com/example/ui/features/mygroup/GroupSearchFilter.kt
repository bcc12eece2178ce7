package com.example.ui.features.mygroup

import com.example.R

/**
 * 그룹 검색 결과를 필터링하는 기준
 */
enum class GroupSearchFilter(val labelResId: Int) {
    /**
     * Each entry carries the string resource for its label; declaration order sets its ordinal and
     * values() order.
     */
    NEWEST(R.string.group_filter_newest),
    BEST(R.string.group_filter_best)
}
