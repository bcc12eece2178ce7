/*
 * Forwards each Boolean it is invoked with to the view model's onTypeChange.
 */
package com.example.ui.features.mygroup

class CreateGroupTypeChangeHandler(
    private val viewModel: CreateGroupViewModel,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        viewModel.onTypeChange(value)
    }
}
