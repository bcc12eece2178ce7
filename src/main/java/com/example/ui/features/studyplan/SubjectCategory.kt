/*
 * Maps each subject category to a display name, drawable icon and two colour values kept as Long.
 */
package com.example.ui.features.studyplan

import androidx.annotation.DrawableRes
import com.example.R

/**
 * Every colour constant below has 0xFF as its top byte.
 */
enum class SubjectCategory(
    val displayName: String,
    @DrawableRes val iconRes: Int,
    val iconTint: Long,
    val containerBg: Long,
) {
    BIOLOGY("زیست شناسی", R.drawable.ic_subject_leaf, 0xFF16A34A, 0xFFE8F5E9),
    MATH("ریاضی", R.drawable.ic_subject_radical, 0xFFD97706, 0xFFFFF3E0),
    CHEMISTRY("شیمی", R.drawable.ic_subject_flask, 0xFFE11D48, 0xFFFFEBEE),
    PHYSICS("فیزیک", R.drawable.ic_subject_atom, 0xFF2563EB, 0xFFE3F2FD),
    LITERATURE("ادبیات فارسی", R.drawable.ic_subject_open_book, 0xFF7C3AED, 0xFFEDE7F6),
    REVIEW("مرور و تست", R.drawable.ic_subject_test_review, 0xFF0284C7, 0xFFE1F5FE),
    /**
     * GENERAL reuses LITERATURE's open-book icon and container background.
     */
    GENERAL("عمومی", R.drawable.ic_subject_open_book, 0xFF6C47FF, 0xFFEDE7F6),
}
