/*
 * Holds the create-group form's values and submission status, and derives whether the form may be
 * submitted from the name's validity and the isSubmitting flag.
 */
package com.example.ui.features.mygroup

import android.net.Uri

data class CreateGroupUiState(
    val name: String = "",
    val description: String = "",
    val isPublic: Boolean = true,
    val inviteByLink: Boolean = true,
    val selectedImageUri: Uri? = null,
    val isSubmitting: Boolean = false,
    val error: String? = null,
    val isSuccess: Boolean = false,
) {
    /**
     * Recomputed on every read: a name of " ab " trims to length 2, so this is false.
     */
    val canSubmit: Boolean
        get() = isNameValid() && !isSubmitting

    // A group name needs at least three non-blank-padded characters.
    fun isNameValid(): Boolean = name.trim().length >= 3
}
