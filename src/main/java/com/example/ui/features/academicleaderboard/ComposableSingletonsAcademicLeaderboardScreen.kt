/*
 * Keeps composable lambdas for the academic leaderboard screen as fields of one object, so each is
 * allocated once and reused rather than rebuilt. Their receivers differ to match their slots:
 * RowScope for button content, LazyItemScope for a lazy list item, and none for plain text slots.
 */
package com.example.ui.features.academicleaderboard

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.core.toPersianNumber
import com.example.ui.features.leaderboard.StudyGroupsSection

/**
 * Composable lambdas used by the academic leaderboard screen, held as singletons.
 */
internal object ComposableSingletonsAcademicLeaderboardScreen {

    /**
     * Stacks two centred lines of one colour, a small bold caption over a larger, heavier line,
     * inside 14 by 8 dp padding.
     */
    internal val userRankColumn: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "موقعیت شما",
                color = Color(0xFF10B981),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
            // The rank text is fixed here and passed through toPersianNumber before display, so it
            // never changes with screen state.
            Text(
                text = "رتبه ۴ کشوری".toPersianNumber(),
                color = Color(0xFF10B981),
                fontSize = 15.sp,
                fontWeight = FontWeight.Black
            )
        }
    }

    /**
     * At 9 sp with 5 by 1 dp padding, this is the smallest, most compact label in this object.
     */
    internal val youLabel: @Composable () -> Unit = {
        Text(
            text = "شما",
            color = Color.White,
            fontSize = 9.sp,
            modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp)
        )
    }

    /**
     * Only the text is set, so colour, size and weight come from the surrounding defaults.
     */
    internal val studyHoursLabel: @Composable () -> Unit = {
        Text("میزان مطالعه (ساعت)")
    }

    internal val updateButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "ذخیره و به روز رسانی تراز",
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * A 4 dp spacer separates icon and text; the icon has no content description, so accessibility
     * services read only the text.
     */
    internal val logStudyButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = null,
            tint = Color.White,
            modifier = Modifier.size(14.dp)
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = "ثبت مطالعه",
            color = Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Wraps StudyGroupsSection so it can be added as one item of a lazy list.
     */
    internal val studyGroupsItem: @Composable LazyItemScope.() -> Unit = {
        StudyGroupsSection()
    }
}
