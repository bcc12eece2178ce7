/*
 * Forwards each Boolean it is invoked with to the view model's onInviteByLinkChange.
 */
package com.example.ui.features.mygroup

class CreateGroupInviteByLinkChangeHandler(
    private val viewModel: CreateGroupViewModel,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        viewModel.onInviteByLinkChange(value)
    }
}
