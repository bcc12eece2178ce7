/*
 * Shows a short toast with a fixed, hard-coded connection-error message, using the view model's
 * Application as the context.
 */
package com.example.ui.features.mygroup

import android.app.Application
import android.widget.Toast

internal class ShowConnectionErrorToast(private val model: MyGroupViewModel) {
    fun show() {
        Toast.makeText(
            model.getApplication<Application>(),
            "ارتباط با سرور برقرار نشد",
            Toast.LENGTH_SHORT
        ).show()
    }
}
