/*
 * Zero-argument action that passes one join request's id to the reject callback each time it is
 * invoked.
 */
package com.example.ui.features.mygroup

import com.example.network.JoinRequestDto

internal class GroupRequestRejectAction(
  private val onReject: (String) -> Unit,
  private val request: JoinRequestDto,
) : Function0<Unit> {
  public override operator fun invoke() {
    // The id is read from the held request at call time, not when the action is built.
    onReject.invoke(request.id)
  }
}
