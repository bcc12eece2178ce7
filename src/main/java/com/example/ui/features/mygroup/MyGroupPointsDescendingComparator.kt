package com.example.ui.features.mygroup

import com.example.network.StudyGroupDto

/** مرتب‌سازی نزولی گروه‌ها بر اساس امتیاز کل (بالاترین امتیاز ابتدا). */
internal val MyGroupPointsDescendingComparator = Comparator<StudyGroupDto> { a, b ->
    compareValues(b.totalGroupPoints, a.totalGroupPoints)
}
