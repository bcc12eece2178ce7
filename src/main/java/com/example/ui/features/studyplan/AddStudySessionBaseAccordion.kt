/*
 * Renders the "base details" accordion card of the add-study-session flow, where the user picks a
 * grade, a subject and a session type as chips. The card holds no state of its own: open/closed,
 * completion and every selection come in through BaseDetailsAccordionState, and each tap is
 * forwarded through BaseDetailsAccordionActions for the caller to apply. The header toggles the
 * card, and the body appears only while state.isOpen is true. When collapsed, a one-line summary
 * built from the current selections stands in for the body.
 */
package com.example.ui.features.studyplan

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * Because state.isOpen drives both the header arrow and the AnimatedVisibility, the card only
 * opens or closes after the caller handles actions.onToggle and passes back a changed state.
 */
@Composable
internal fun BaseDetailsAccordionCard(
    state: BaseDetailsAccordionState,
    actions: BaseDetailsAccordionActions,
    modifier: Modifier = Modifier
) {
    val background = LocalShetabColors.current.cardBg
    // Collapsed summary: selected grade (or the first one), then subject and session type when chosen
    val summary = buildString {
        // The fallback chain ends in orEmpty, so an empty grade list yields "" here; with grades
        // ("10","Tenth"),("11","Eleventh"), key "12" and subject "Math" the summary becomes "Tenth
        // • Math".
        append(
            state.availableGrades.firstOrNull { it.first == state.selectedGradeKey }?.second
                ?: state.availableGrades.firstOrNull()?.second
                .orEmpty()
        )
        // Each separator is added only when its value is non-null, so with no grades but a chosen
        // subject the summary starts with " • ".
        state.currentSelectedSubject?.let { append(" • ${it.name}") }
        state.selectedSessionType?.let { append(" • ${it.title}") }
    }

    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(SessionAccordionRadius),
        color = background,
        border = BorderStroke(1.dp, SessionBorderGray)
    ) {
        Column(
            modifier = Modifier.padding(16.dp)
        ) {
            BaseDetailsHeader(
                isOpen = state.isOpen,
                isComplete = state.isComplete,
                summary = summary,
                onToggle = actions.onToggle
            )

            // When hidden, AnimatedVisibility drops BaseDetailsContent from composition once the
            // exit animation ends, so the chip rows' remembered scroll positions start over each
            // time the card is reopened.
            AnimatedVisibility(
                visible = state.isOpen,
                enter = expandVertically() + fadeIn(),
                exit = shrinkVertically() + fadeOut()
            ) {
                BaseDetailsContent(
                    state = state,
                    actions = actions
                )
            }
        }
    }
}

/**
 * The whole top row, including title and arrow, is one click target that calls onToggle.
 */
@Composable
private fun BaseDetailsHeader(
    isOpen: Boolean,
    isComplete: Boolean,
    summary: String,
    onToggle: () -> Unit
) {
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onToggle() },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Outlined.MenuBook,
                    contentDescription = null,
                    tint = SessionPurplePrimary,
                    modifier = Modifier.size(20.dp)
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.add_session_accordion_base_title),
                    color = SessionDarkNavy,
                    fontSize = 15.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily
                )
                // The check icon reflects only the caller's isComplete flag; nothing here derives
                // completeness from the selections.
                if (isComplete) {
                    Spacer(Modifier.width(8.dp))
                    Icon(
                        imageVector = Icons.Filled.CheckCircle,
                        contentDescription = null,
                        tint = SessionGreenSuccess,
                        modifier = Modifier.size(18.dp)
                    )
                }
            }

            Icon(
                imageVector = if (isOpen) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                contentDescription = null,
                tint = SessionSubtleGray,
                modifier = Modifier.size(22.dp)
            )
        }

        // The summary line shows only while collapsed and only if non-blank, so an empty grade
        // list with nothing selected leaves just the header.
        if (!isOpen && summary.isNotBlank()) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = summary,
                color = SessionSubtleGray,
                fontSize = 12.5.sp,
                fontFamily = iranSansFontFamily
            )
        }
    }
}

/**
 * Calls the three chip rows in a fixed order inside a Column, which those rows rely on, since they
 * emit their label, spacer and chips without a container of their own.
 */
@Composable
private fun BaseDetailsContent(
    state: BaseDetailsAccordionState,
    actions: BaseDetailsAccordionActions
) {
    Column(
        modifier = Modifier.padding(top = 14.dp)
    ) {
        GradeChipsRow(
            grades = state.availableGrades,
            selectedKey = state.selectedGradeKey,
            onGradeSelected = actions.onGradeSelected
        )

        Spacer(Modifier.height(14.dp))

        SubjectChipsRow(
            subjects = state.subjects,
            selectedId = state.selectedSubjectId,
            onSelectSubject = actions.onSelectSubject
        )

        Spacer(Modifier.height(14.dp))

        SessionTypeChipsRow(
            selectedType = state.selectedSessionType,
            onSelectSessionType = actions.onSelectSessionType
        )
    }
}

/**
 * A grade is marked selected by comparing its key with selectedKey, so a key not in the list
 * highlights no chip and repeated keys highlight every match; the tap sends the key, not the
 * label.
 */
@Composable
private fun GradeChipsRow(
    grades: List<Pair<String, String>>,
    selectedKey: String,
    onGradeSelected: (String) -> Unit
) {
    Text(
        text = stringResource(R.string.add_session_grade_label),
        color = SessionDarkNavy,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = iranSansFontFamily
    )
    Spacer(Modifier.height(8.dp))

    // Scrolls horizontally so a long list of chips stays on one line instead of wrapping or
    // squeezing.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        grades.forEach { (key, label) ->
            SelectableChipBox(
                text = label,
                selected = key == selectedKey,
                onClick = { onGradeSelected(key) }
            )
        }
    }
}

/**
 * Subjects are matched by id rather than name, so two subjects with the same name still select
 * separately; a selectedId absent from the list leaves every chip unselected.
 */
@Composable
private fun SubjectChipsRow(
    subjects: List<SubjectVisualItem>,
    selectedId: String,
    onSelectSubject: (String) -> Unit
) {
    Text(
        text = stringResource(R.string.add_session_book_label),
        color = SessionDarkNavy,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = iranSansFontFamily
    )
    Spacer(Modifier.height(8.dp))

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        subjects.forEach { subject ->
            SelectableChipBox(
                text = subject.name,
                selected = subject.id == selectedId,
                onClick = { onSelectSubject(subject.id) }
            )
        }
    }
}

/**
 * A null selectedType marks no chip, which matches the summary leaving the type out until one is
 * picked.
 */
@Composable
private fun SessionTypeChipsRow(
    selectedType: StudySessionType?,
    onSelectSessionType: (StudySessionType) -> Unit
) {
    // Only these four types are offered, in this order, whatever other StudySessionType values
    // there may be; the list is rebuilt on each recomposition.
    val types = listOf(
        StudySessionType.LEARNING,
        StudySessionType.FILM,
        StudySessionType.EXAM,
        StudySessionType.REVIEW
    )

    Text(
        text = stringResource(R.string.add_session_section_type),
        color = SessionDarkNavy,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = iranSansFontFamily
    )
    Spacer(Modifier.height(8.dp))

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The tap passes the type itself back, and the chip label comes from type.title, the same
        // text the collapsed summary shows.
        types.forEach { type ->
            SelectableChipBox(
                text = type.title,
                selected = selectedType == type,
                onClick = { onSelectSessionType(type) }
            )
        }
    }
}
