/*
 * Shows a short toast confirming a photo update, with text from the group_manage_photo_updated
 * string resource resolved through the view model's Application.
 */
package com.example.ui.features.mygroup

import android.app.Application
import android.widget.Toast

import com.example.R

internal class ShowPhotoUpdatedToast(private val model: MyGroupViewModel) {
    fun show() {
        Toast.makeText(
            model.getApplication<Application>(),
            model.getApplication<Application>().getString(R.string.group_manage_photo_updated),
            Toast.LENGTH_SHORT
        ).show()
    }
}
