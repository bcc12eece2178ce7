/*
 * Holds composable lambdas for the competitive league screen as object properties, so each one is
 * created once and every caller gets that same instance. Three take a LazyItemScope receiver and
 * fit lazy list item slots: an offline notice badge, the table header, and an empty-members state
 * that delegates to EmptyLeagueMembersContent. emptyMembersContent lays out an icon above a
 * message, and retryButtonContent fills a RowScope slot with a bold label. No state is shared, and
 * each lambda reads only string resources, leagueSecondaryText and iranSansFontFamily when it is
 * invoked.
 */
package com.example.ui.features.leaderboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.components.OfflineNoticeBadge
import com.example.ui.theme.iranSansFontFamily

// Shared composable lambdas of the competitive league screen; getter names are kept for existing callers.
object ComposableSingletonsCompetitiveLeagueScreenKt {
    /**
     * Kotlin callers use the property name, while the JvmName annotation fixes only the getter
     * name seen from the JVM side.
     */
    @get:JvmName("getLambda\$_1435956272\$app")
    val offlineNoticeItem: @Composable LazyItemScope.() -> Unit = {
        OfflineNoticeBadge(stringResource(R.string.league_offline_cached_data_notice))
    }

    @get:JvmName("getLambda\$1790114482\$app")
    val tableHeaderItem: @Composable LazyItemScope.() -> Unit = {
        LeagueTableHeader()
    }

    /**
     * Its body only calls EmptyLeagueMembersContent and does not refer to the emptyMembersContent
     * lambda below.
     */
    @get:JvmName("getLambda\$_278738247\$app")
    val emptyMembersItem: @Composable LazyItemScope.() -> Unit = {
        EmptyLeagueMembersContent()
    }

    /**
     * Has no receiver, so it can go into any composable slot, with 20dp padding on every side and
     * 8dp between the icon and the text.
     */
    @get:JvmName("getLambda\$1542766146\$app")
    val emptyMembersContent: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Because contentDescription is null, accessibility services skip the icon and the
            // message below carries the meaning.
            Icon(
                imageVector = Icons.Outlined.Info,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = leagueSecondaryText
            )
            // Centred alignment keeps wrapped lines in line with the column's horizontal centring.
            Text(
                text = stringResource(R.string.league_empty_members_message),
                color = leagueSecondaryText,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = iranSansFontFamily,
                textAlign = TextAlign.Center
            )
        }
    }

    /**
     * No colour is set, so the label takes the content colour its enclosing slot provides.
     */
    @get:JvmName("getLambda\$218266430\$app")
    val retryButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.league_retry),
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily
        )
    }
}
