/*
 * Holds a fixed, ordered table of timeline slots that splits one day into two-hour steps. Each
 * entry carries an index, a start hour, and preformatted start and range labels.
 */
package com.example.ui.features.studyplan.ai

/**
 * Index n always pairs with start hour 2n, so index 11 starts at 22. The last range label ends at
 * 23:59 rather than 24:00, which keeps the final slot's label within the same day.
 */
val TWO_HOUR_SLOTS: List<TimelineSlotDefinition> = listOf(
    TimelineSlotDefinition(0, 0, "۰۰:۰۰", "۰۰:۰۰ - ۰۲:۰۰"),
    TimelineSlotDefinition(1, 2, "۰۲:۰۰", "۰۲:۰۰ - ۰۴:۰۰"),
    TimelineSlotDefinition(2, 4, "۰۴:۰۰", "۰۴:۰۰ - ۰۶:۰۰"),
    TimelineSlotDefinition(3, 6, "۰۶:۰۰", "۰۶:۰۰ - ۰۸:۰۰"),
    TimelineSlotDefinition(4, 8, "۰۸:۰۰", "۰۸:۰۰ - ۱۰:۰۰"),
    TimelineSlotDefinition(5, 10, "۱۰:۰۰", "۱۰:۰۰ - ۱۲:۰۰"),
    TimelineSlotDefinition(6, 12, "۱۲:۰۰", "۱۲:۰۰ - ۱۴:۰۰"),
    TimelineSlotDefinition(7, 14, "۱۴:۰۰", "۱۴:۰۰ - ۱۶:۰۰"),
    TimelineSlotDefinition(8, 16, "۱۶:۰۰", "۱۶:۰۰ - ۱۸:۰۰"),
    TimelineSlotDefinition(9, 18, "۱۸:۰۰", "۱۸:۰۰ - ۲۰:۰۰"),
    TimelineSlotDefinition(10, 20, "۲۰:۰۰", "۲۰:۰۰ - ۲۲:۰۰"),
    TimelineSlotDefinition(11, 22, "۲۲:۰۰", "۲۲:۰۰ - ۲۳:۵۹")
)
