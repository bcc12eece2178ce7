/*
 * Orders study groups so the larger id comes first when used in a sort.
 */
package com.example.ui.features.mygroup

import com.example.network.StudyGroupDto
import kotlin.comparisons.compareValues

/** id 내림차순. */
internal class GroupIdDescendingComparator : Comparator<StudyGroupDto> {
    override fun compare(a: StudyGroupDto, b: StudyGroupDto): Int {
        // Passing b before a reverses compareValues, so ids 1 and 2 give a positive result and 2
        // sorts first.
        return compareValues(b.id, a.id)
    }
}
