package com.example.ui.features.mygroup

import com.example.network.GroupMemberDto

/**
 * Compares members by points in descending order.
 */
class MemberPointsComparator : Comparator<GroupMemberDto> {
    /**
     * Arguments are swapped (b before a) so higher points sort first; equal points return 0.
     */
    override fun compare(a: GroupMemberDto, b: GroupMemberDto): Int = b.points.compareTo(a.points)
}
