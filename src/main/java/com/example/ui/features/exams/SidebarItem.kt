/*
 * Sidebar entries are either a section title or a row of questions paired with their indexes.
 */
package com.example.ui.features.exams

import com.example.data.ExamQuestion

sealed class SidebarItem {
    data class Header(val title: String) : SidebarItem()
    data class QuestionRow(val questions: List<IndexedValue<ExamQuestion>>) : SidebarItem()
}
