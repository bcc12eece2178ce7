/*
 * Shows the confirm step of the curriculum picker once a search has settled on a single target.
 * The card renders the target and the chosen intent, and reports the user's choice through
 * onConfirm and onChange. isLoading is the only state it reacts to. While it is true, both buttons
 * are disabled and the confirm label is replaced by a spinner, for as long as the caller's request
 * runs.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.domain.model.CurriculumResolveIntent
import com.example.domain.model.CurriculumTarget
import com.example.ui.theme.iranSansFontFamily

/**
 * The single curriculum item the search resolved to: its title and place in the book, with a
 * button that adds or removes it (by the picker's intent) and one that goes back to the search.
 */
@Composable
internal fun CurriculumResolvedTargetCard(
    target: CurriculumTarget,
    intent: CurriculumResolveIntent,
    isLoading: Boolean,
    inputText: String?,
    onConfirm: () -> Unit,
    onChange: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Colours come from the Material colour scheme instead of fixed values, so the card follows
    // whatever scheme the theme supplies.
    Surface(
        modifier = modifier.fillMaxWidth().testTag("curriculum_resolved_target"),
        shape = RoundedCornerShape(12.dp),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(
                text = stringResource(R.string.curriculum_picker_selected_desc),
                fontFamily = iranSansFontFamily,
                fontSize = 11.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // The title is always shown. The detail lines below it only appear when they have
            // content.
            Text(text = target.title, fontFamily = iranSansFontFamily, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // Missing book or chapter titles are skipped. The typed input is shown only when it is
            // non-blank and differs from the title. The comparison is case-sensitive, so an input
            // of "mitosis" with the title "Mitosis" is still shown as its own line.
            listOfNotNull(
                target.bookTitle?.let { stringResource(R.string.curriculum_picker_book_prefix, it) },
                target.chapterTitle?.let { stringResource(R.string.curriculum_picker_chapter_prefix, it) },
                inputText?.takeIf { it.isNotBlank() && it != target.title },
            ).forEach { line ->
                Text(text = line, fontFamily = iranSansFontFamily, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Change is also disabled while loading, so the user cannot return to the search
                // while a confirm request is in flight.
                TextButton(onClick = onChange, enabled = !isLoading, content = `ComposableSingletons$CurriculumResolvedTargetCardKt`.changeButtonLabel)
                Button(
                    onClick = onConfirm,
                    enabled = !isLoading,
                    modifier = Modifier.testTag("curriculum_confirm_target"),
                ) {
                    // While loading, the spinner replaces the label and the button is disabled, so
                    // a second confirm cannot be sent.
                    if (isLoading) {
                        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                    } else {
                        // Any intent other than ADD gets the remove label.
                        Text(
                            text = stringResource(
                                if (intent == CurriculumResolveIntent.ADD) R.string.curriculum_picker_add_action
                                else R.string.curriculum_picker_remove_action
                            ),
                            fontFamily = iranSansFontFamily,
                        )
                    }
                }
            }
        }
    }
}
