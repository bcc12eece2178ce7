package com.example.ui.features.studyplan.ai

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.theme.iranSansFontFamily

/**
 * As top-level vals, these lambdas are single instances passed unchanged on every recomposition.
 * Theme colors and strings are still resolved wherever they are invoked. The null content
 * description makes accessibility services skip this icon.
 */
internal val closeIcon: @Composable () -> Unit = {
    Icon(
        imageVector        = Icons.Default.Close,
        contentDescription = null,
        tint               = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

/**
 * The four type labels share 12sp and this font, so change them together.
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
 * This hint is 13sp, one step above the type labels.
 */
internal val searchHintText: @Composable () -> Unit = {
    Text(
        stringResource(R.string.curriculum_picker_search_hint),
        color      = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize   = 13.sp,
        fontFamily = iranSansFontFamily
    )
}

internal val searchIcon: @Composable () -> Unit = {
    Icon(
        imageVector        = Icons.Default.Search,
        contentDescription = null,
        tint               = MaterialTheme.colorScheme.primary
    )
}

/**
 * Unlike the other icons here, this one has a content description, so screen readers can announce
 * it by itself.
 */
internal val clearIcon: @Composable () -> Unit = {
    Icon(
        imageVector        = Icons.Default.Clear,
        contentDescription = stringResource(R.string.curriculum_picker_clear_desc),
        tint               = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
