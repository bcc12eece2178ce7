/*
 * Forwards each String it is invoked with to the view model's onNameChange.
 */
package com.example.ui.features.mygroup

class CreateGroupNameChangeHandler(
    private val viewModel: CreateGroupViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.onNameChange(value)
    }
}
