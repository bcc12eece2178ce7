package com.example.ui.features.mygroup

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.network.JoinRequestDto

// Item content for the join requests list: one card per request with approve and reject actions.
internal fun GroupRequestsItemContent(
  items: List<JoinRequestDto>,
  onApprove: (String) -> Unit,
  onReject: (String) -> Unit,
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
  val request = items[index]
  val approveAction = remember(onApprove, request) {
    // Keyed on the callback and the request, so recomposition reuses this object until either
    // changes.
    GroupRequestApproveAction(onApprove, request)
  }
  val rejectAction = remember(onReject, request) {
    // Uses the same keys as the approve action, for the same reason.
    GroupRequestRejectAction(onReject, request)
  }
  JoinRequestItemCard(request, approveAction, rejectAction)
}
