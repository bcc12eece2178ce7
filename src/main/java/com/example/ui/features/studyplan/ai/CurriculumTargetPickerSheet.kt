/*
 * Shows a modal bottom sheet for finding one curriculum target to add or remove, drawn entirely
 * from the CurriculumPickerUiState it is given. The sheet keeps no state of its own. Every change
 * is reported through callbacks: onQueryChange for text and type filter, onResolve for a search,
 * onSelectCandidate for a pick from an ambiguous list, and onConfirmTarget or onBackToSearch on
 * the resolved card. The caller then supplies the next state. Editing and Ambiguous share the
 * search controls, Resolved swaps them for a result card, and Hidden draws nothing at all.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.domain.model.CurriculumResolveIntent
import com.example.domain.model.CurriculumTarget
import com.example.domain.model.CurriculumTargetType
import com.example.ui.theme.iranSansFontFamily

/**
 * The icon has a null content description, so accessibility services skip it, and whatever
 * clickable wraps it must supply its own label.
 */
internal val closeIcon: @Composable () -> Unit = {
    Icon(
        imageVector        = Icons.Default.Close,
        contentDescription = null,
        tint               = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

/**
 * The four type-label lambdas (all, book, chapter, topic) differ only in their string resource and
 * use 12 sp. The filter chips inside the sheet build their own 11 sp labels, so editing these
 * lambdas does not change the chips.
 */
internal val allTypeLabel: @Composable () -> Unit = {
    Text(
        stringResource(R.string.curriculum_picker_type_all),
        fontSize   = 12.sp,
        fontFamily = iranSansFontFamily
    )
}

internal val bookTypeLabel: @Composable () -> Unit = {
    Text(
        stringResource(R.string.curriculum_picker_type_book),
        fontSize   = 12.sp,
        fontFamily = iranSansFontFamily
    )
}

internal val chapterTypeLabel: @Composable () -> Unit = {
    Text(
        stringResource(R.string.curriculum_picker_type_chapter),
        fontSize   = 12.sp,
        fontFamily = iranSansFontFamily
    )
}

internal val topicTypeLabel: @Composable () -> Unit = {
    Text(
        stringResource(R.string.curriculum_picker_type_topic),
        fontSize   = 12.sp,
        fontFamily = iranSansFontFamily
    )
}

/**
 * Colour and size are read from MaterialTheme at composition, so the hint follows the current
 * theme wherever it is placed.
 */
internal val searchHintText: @Composable () -> Unit = {
    Text(
        stringResource(R.string.curriculum_picker_search_hint),
        color      = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize   = 13.sp,
        fontFamily = iranSansFontFamily
    )
}

/**
 * This icon is decorative, with a null description, and takes the primary tint rather than the
 * onSurfaceVariant tint the other icons here use.
 */
internal val searchIcon: @Composable () -> Unit = {
    Icon(
        imageVector        = Icons.Default.Search,
        contentDescription = null,
        tint               = MaterialTheme.colorScheme.primary
    )
}

/**
 * Unlike the other icons here, this one carries its own content description from a string
 * resource, so it can be the only content of an icon button without extra semantics.
 */
internal val clearIcon: @Composable () -> Unit = {
    Icon(
        imageVector        = Icons.Default.Clear,
        contentDescription = stringResource(R.string.curriculum_picker_clear_desc),
        tint               = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

/**
 * isLoading and inputText are passed only to the resolved card. The given modifier is applied to
 * the sheet, with the "curriculum_picker_sheet" test tag added after it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CurriculumTargetPickerSheet(
    state: CurriculumPickerUiState,
    isLoading: Boolean,
    inputText: String?,
    onQueryChange: (String, CurriculumTargetType?) -> Unit,
    onResolve: () -> Unit,
    onSelectCandidate: (CurriculumTarget) -> Unit,
    onConfirmTarget: () -> Unit,
    onBackToSearch: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Returning before any remember call means that, while Hidden, no ModalBottomSheet or sheet
    // state is in composition. The next visible state composes a fresh sheet state.
    if (state is CurriculumPickerUiState.Hidden) return

    // Because skipPartiallyExpanded is true, the sheet opens fully expanded and a swipe down goes
    // straight to dismissal instead of stopping halfway.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val focusManager = LocalFocusManager.current
    // Both descriptions are read here because stringResource is composable and cannot be called
    // inside the non-composable semantics lambdas below.
    val closeDescription = stringResource(R.string.curriculum_picker_close_desc)
    val searchInputDescription = stringResource(R.string.curriculum_picker_search_desc)

    // The Hidden branch only keeps the when exhaustive; the early return above means it never runs
    // in practice.
    val intent = when (state) {
        is CurriculumPickerUiState.Editing -> state.intent
        is CurriculumPickerUiState.Ambiguous -> state.intent
        is CurriculumPickerUiState.Resolved -> state.intent
        CurriculumPickerUiState.Hidden -> CurriculumResolveIntent.ADD
    }
    // Any intent other than ADD gets the remove title, so a new intent value would show as remove
    // until a branch is added.
    val title = if (intent == CurriculumResolveIntent.ADD) {
        stringResource(R.string.curriculum_picker_add_title)
    } else {
        stringResource(R.string.curriculum_picker_remove_title)
    }

    // Nothing here changes state on dismissal. Swipe, scrim tap and the close button all call
    // onDismiss, and only the caller switching state to Hidden removes the sheet through the early
    // return.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier.testTag("curriculum_picker_sheet"),
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = MaterialTheme.colorScheme.surface,
    ) {
        // Everything in the sheet is laid out right-to-left whatever the device locale. Start
        // alignment, TextAlign.Start, leading and trailing icons, and the order of Row children
        // therefore all begin from the right edge.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // With RTL and SpaceBetween, the title sits at the right edge and the close button
                // at the far left.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = title,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranSansFontFamily,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                    // The button's label comes from the semantics modifier, which is why the inner
                    // Icon has a null description.
                    IconButton(
                        modifier = Modifier
                            .testTag("curriculum_picker_close")
                            .semantics { contentDescription = closeDescription },
                        onClick = onDismiss,
                    ) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }

                when (state) {
                    is CurriculumPickerUiState.Resolved -> {
                        // The arguments are positional, so their order must match the card's
                        // parameter order: target, intent, isLoading, inputText, confirm, then
                        // back.
                        CurriculumResolvedTargetCard(
                            state.target,
                            intent,
                            isLoading,
                            inputText,
                            onConfirmTarget,
                            onBackToSearch,
                        )
                    }
                    is CurriculumPickerUiState.Editing,
                    is CurriculumPickerUiState.Ambiguous,
                    -> {
                        // The else branch is never taken, since this block only runs for Editing
                        // or Ambiguous.
                        val query = when (state) {
                            is CurriculumPickerUiState.Editing -> state.query
                            is CurriculumPickerUiState.Ambiguous -> state.query
                            else -> ""
                        }
                        // Type, resolving flag and error exist only on Editing. In Ambiguous they
                        // become null, false and null, so "All" shows as selected, no spinner
                        // appears, the button depends only on the query, and no error box is
                        // drawn.
                        val selectedType = (state as? CurriculumPickerUiState.Editing)?.selectedType
                        val isResolvingState = (state as? CurriculumPickerUiState.Editing)?.isResolving == true
                        val stateError = (state as? CurriculumPickerUiState.Editing)?.error

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Each chip sends the current query with its own type and stores
                            // nothing itself. A chip appears selected only once the caller returns
                            // an Editing state carrying that type. For example, choosing BOOK
                            // calls onQueryChange("algebra", BOOK), and the chip lights up only if
                            // the next state has selectedType BOOK.
                            FilterChip(
                                selected = selectedType == null,
                                onClick = { onQueryChange(query, null) },
                                label = {
                                    Text(
                                        text = stringResource(R.string.curriculum_picker_filter_all),
                                        fontFamily = iranSansFontFamily,
                                        fontSize = 11.sp,
                                    )
                                },
                                modifier = Modifier.testTag("curriculum_type_all"),
                            )
                            FilterChip(
                                selected = selectedType == CurriculumTargetType.BOOK,
                                onClick = { onQueryChange(query, CurriculumTargetType.BOOK) },
                                label = {
                                    Text(
                                        text = stringResource(R.string.curriculum_picker_filter_book),
                                        fontFamily = iranSansFontFamily,
                                        fontSize = 11.sp,
                                    )
                                },
                                modifier = Modifier.testTag("curriculum_type_book"),
                            )
                            FilterChip(
                                selected = selectedType == CurriculumTargetType.CHAPTER,
                                onClick = { onQueryChange(query, CurriculumTargetType.CHAPTER) },
                                label = {
                                    Text(
                                        text = stringResource(R.string.curriculum_picker_filter_chapter),
                                        fontFamily = iranSansFontFamily,
                                        fontSize = 11.sp,
                                    )
                                },
                                modifier = Modifier.testTag("curriculum_type_chapter"),
                            )
                            FilterChip(
                                selected = selectedType == CurriculumTargetType.TOPIC,
                                onClick = { onQueryChange(query, CurriculumTargetType.TOPIC) },
                                label = {
                                    Text(
                                        text = stringResource(R.string.curriculum_picker_filter_topic),
                                        fontFamily = iranSansFontFamily,
                                        fontSize = 11.sp,
                                    )
                                },
                                modifier = Modifier.testTag("curriculum_type_topic"),
                            )
                        }

                        // The field is fully controlled by state.query, so text the caller does
                        // not echo back never appears. Each keystroke is sent with the current
                        // type so the filter survives typing. The keyboard Search action clears
                        // focus and calls onResolve without the blank and resolving checks that
                        // the button applies.
                        OutlinedTextField(
                            value = query,
                            onValueChange = { onQueryChange(it, selectedType) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag("curriculum_query_input")
                                .semantics { contentDescription = searchInputDescription },
                            placeholder = {
                                Text(
                                    text = stringResource(R.string.curriculum_picker_placeholder),
                                    fontFamily = iranSansFontFamily,
                                    textAlign = TextAlign.Start,
                                )
                            },
                            leadingIcon = {
                                Icon(
                                    imageVector = Icons.Default.Search,
                                    contentDescription = null,
                                )
                            },
                            trailingIcon = {
                                if (isResolvingState) {
                                    // The spinner takes priority over the clear button, so the
                                    // query cannot be cleared from the field while resolving.
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(20.dp),
                                        strokeWidth = 2.dp,
                                    )
                                } else if (query.isNotBlank()) {
                                    // Clearing sends an empty query but keeps the selected type,
                                    // so the filter chip stays as it was.
                                    IconButton(
                                        onClick = { onQueryChange("", selectedType) },
                                    ) {
                                        Icon(
                                            imageVector = Icons.Default.Close,
                                            contentDescription = null,
                                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                                            modifier = Modifier.size(16.dp),
                                        )
                                    }
                                }
                            },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                            keyboardActions = KeyboardActions(
                                onSearch = {
                                    focusManager.clearFocus()
                                    onResolve()
                                },
                            ),
                            shape = RoundedCornerShape(12.dp),
                        )

                        // Focus is cleared before onResolve so the keyboard hides before the
                        // caller reacts. The button is disabled for a blank query such as "   "
                        // and while Editing reports isResolving.
                        Button(
                            onClick = {
                                focusManager.clearFocus()
                                onResolve()
                            },
                            enabled = query.isNotBlank() && !isResolvingState,
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag("curriculum_resolve_button"),
                            shape = RoundedCornerShape(10.dp),
                        ) {
                            // The 8 dp gap after the spinner differs from the 6 dp gap after the
                            // icon, so the label shifts slightly when resolving starts. The label
                            // itself is shown in both cases.
                            if (isResolvingState) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(18.dp),
                                    color = MaterialTheme.colorScheme.onPrimary,
                                    strokeWidth = 2.dp,
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                            } else {
                                Icon(
                                    imageVector = Icons.Default.Search,
                                    contentDescription = null,
                                    modifier = Modifier.size(18.dp),
                                )
                                Spacer(modifier = Modifier.width(6.dp))
                            }
                            Text(
                                text = stringResource(R.string.curriculum_picker_resolve_action),
                                fontFamily = iranSansFontFamily,
                                fontWeight = FontWeight.Bold,
                            )
                        }

                        // The box is skipped for null, empty or whitespace-only errors. Since
                        // stateError is a local val, the check smart-casts it to String for the
                        // Text below.
                        if (!stateError.isNullOrBlank()) {
                            // The error container colour is drawn at 70% alpha over the sheet
                            // surface, and the clip keeps the background inside the 8 dp rounded
                            // corners.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(
                                        MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.7f),
                                    )
                                    .padding(horizontal = 12.dp, vertical = 8.dp),
                                contentAlignment = Alignment.TopStart,
                            ) {
                                Text(
                                    text = stateError,
                                    fontFamily = iranSansFontFamily,
                                    fontSize = 12.sp,
                                    color = MaterialTheme.colorScheme.onErrorContainer,
                                )
                            }
                        }

                        // Ambiguous adds the candidate list under the search controls, so the user
                        // can either pick a candidate or edit the query and resolve again. Editing
                        // shows help text chosen by intent in its place.
                        if (state is CurriculumPickerUiState.Ambiguous) {
                            CurriculumAmbiguityList(
                                candidates = state.candidates,
                                onSelectCandidate = onSelectCandidate,
                            )
                        } else if (state is CurriculumPickerUiState.Editing) {
                            Text(
                                text = if (intent == CurriculumResolveIntent.ADD) {
                                    stringResource(R.string.curriculum_picker_add_help)
                                } else {
                                    stringResource(R.string.curriculum_picker_remove_help)
                                },
                                fontFamily = iranSansFontFamily,
                                fontSize = 12.sp,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                modifier = Modifier.padding(horizontal = 4.dp),
                            )
                        }
                    }
                    // Unreachable because of the early return, but it keeps the when exhaustive
                    // over the sealed state.
                    CurriculumPickerUiState.Hidden -> Unit
                }

                // The spacer adds to the column's 16 dp item spacing and 12 dp vertical padding.
                // This leaves 16 + 16 + 12 = 44 dp below the last visible element.
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}
