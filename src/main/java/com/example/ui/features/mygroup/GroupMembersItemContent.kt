package com.example.ui.features.mygroup

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Item content for the members list: one role management card per member.
internal fun GroupMembersItemContent(
  items: List<GroupMemberUiModel>,
  onUpdateRole: (String, String) -> Unit,
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
  val member = items[index]
  MemberRoleManagementCard(member, onUpdateRole)
}
