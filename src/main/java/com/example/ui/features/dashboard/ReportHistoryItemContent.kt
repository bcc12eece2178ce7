/*
 * Draws the report card for items[index] inside a lazy list row; the index must lie within the
 * list.
 */
package com.example.ui.features.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.network.dto.UserQuestionReportDto

@Composable
internal fun LazyItemScope.reportHistoryItemContent(index: Int, items: List<UserQuestionReportDto>) {
    val item = items[index]
    ReportHistoryItemCard(item)
}
