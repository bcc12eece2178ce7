/*
 * Holds shared composable lambdas for the group management modal, one that draws nothing and one
 * that draws a close icon.
 */
package com.example.ui.features.mygroup

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.R

// Renders nothing; used where a composable slot must be filled.
internal val emptyLambda: @Composable (() -> Unit) =
    @Composable {
    }

/**
 * Draws the Close icon, with a localized description for accessibility and the muted group text
 * tint from getGroupTextMuted().
 */
internal val closeIconLambda: @Composable (() -> Unit) =
    @Composable {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = stringResource(R.string.group_manage_close),
            tint = getGroupTextMuted(),
        )
    }
