/*
 * Holds fixed composable content lambdas with Persian labels that a study-groups screen can pass
 * into slots. Each is a val built once, so every caller shares the same lambda instance. The
 * RowScope receiver types fit Material 3 button content slots. The plain () -> Unit ones fit slots
 * with no receiver, such as a text field's label or placeholder.
 */
package com.example.ui.features.leaderboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Link
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Extracted composable slot lambdas for StudyGroupsSection.
 */
object StudyGroupsSectionLambdas {

    /**
     * The icon's content description is null, so screen readers announce only the label "create
     * group". The 4.dp spacer separates the 16.dp icon from the text.
     */
    val addGroupButton: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit =               { Icon(Icons.Default.Add, null, Modifier.size(16.dp)); Spacer(modifier = Modifier.width(4.dp)); Text("ایجاد گروه", fontSize = 12.sp, fontWeight = FontWeight.Bold) }

    /**
     * Uses the same icon, spacer and label layout as addGroupButton, but with a link icon and a
     * smaller 11.5.sp label reading "join with code".
     */
    val loginWithCodeButton: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit =            { Icon(Icons.Default.Link, null, Modifier.size(16.dp)); Spacer(modifier = Modifier.width(4.dp)); Text("ورود با کد", fontSize = 11.5.sp, fontWeight = FontWeight.Bold) }

    val createNewGroupText: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit =       { Text("ساخت گروه جدید", fontSize = 12.sp, fontWeight = FontWeight.Bold) }

    /**
     * Uses a smaller 14.dp Add icon than addGroupButton, and its label reads "join group".
     */
    val memberInGroupButton: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit =               { Icon(Icons.Default.Add, null, Modifier.size(14.dp)); Spacer(modifier = Modifier.width(4.dp)); Text("عضویت در گروه", fontSize = 11.5.sp, fontWeight = FontWeight.Bold) }

    val groupNameHint: @Composable () -> Unit =                           { Text("نام گروه (مثال: قهرمانان زیست)") }

    val groupRulesTitle: @Composable () -> Unit =             { Text("توضیحات و قوانین گروه") }

    val joinOrCreateGroupText: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit =       { Text("ایجاد و ساخت گروه", fontWeight = FontWeight.Bold) }

    /**
     * Example text telling the user that either a code such as BIO-1404 or a full link may be
     * entered.
     */
    val groupExampleText: @Composable () -> Unit =                      { Text("مثلاً BIO-1404 یا لینک کامل") }

    val enterGroupText: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit =                { Text("ورود به گروه", fontWeight = FontWeight.Bold) }

    /**
     * Bold "close" label at the default font size, like enterGroupText.
     */
    val closeText: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit =                { Text("بستن", fontWeight = FontWeight.Bold) }
}
