/*
 * Zero-argument action that passes one join request's id to the approve callback each time it is
 * invoked.
 */
package com.example.ui.features.mygroup

import com.example.network.JoinRequestDto

internal class GroupRequestApproveAction(
  private val onApprove: (String) -> Unit,
  private val request: JoinRequestDto,
) : Function0<Unit> {
  public override operator fun invoke() {
    // The id is read from the held request at call time, not when the action is built.
    onApprove.invoke(request.id)
  }
}
