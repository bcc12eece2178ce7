/*
 * Forwards each String it is invoked with to the view model's onDescriptionChange.
 */
package com.example.ui.features.mygroup

class CreateGroupDescriptionChangeHandler(
    private val viewModel: CreateGroupViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.onDescriptionChange(value)
    }
}
