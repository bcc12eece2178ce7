/*
 * Passes each new input text straight to the view model's updateInputText.
 */
package com.example.ui.features.assistant

internal class InputTextUpdater(
    private val viewModel: SmartAssistantViewModel
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        viewModel.updateInputText(text)
    }
}
