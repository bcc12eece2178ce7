package com.example.ui.features.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.IranSansFontFamily
import com.example.ui.theme.LocalShetabColors
import kotlinx.coroutines.launch

/**
 * Two pages shown once after sign-up; the button moves to the second page, then [onFinish].
 */
@Composable
fun OnboardingScreen(onFinish: () -> Unit) {
    val pagerState = rememberPagerState(pageCount = { 2 })
    val scope = rememberCoroutineScope()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalShetabColors.current.bgMain)
            .padding(24.dp)
    ) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f),
            pageContent = ComposableSingletonsOnboardingScreen.onboardingPagerPage
        )
        val lastPage = pagerState.currentPage == 1
        Button(
            onClick = { if (lastPage) onFinish() else scope.launch { scrollToSecondPage(pagerState) } },
            modifier = Modifier.fillMaxWidth().height(52.dp)
        ) {
            Text(if (lastPage) "شروع کنیم" else "بعدی", fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = IranSansFontFamily)
        }
    }
}

@Composable
fun OnboardingPageOne() {
    OnboardingPage(
        title = "برنامه\u200cریزی درسی هوشمند",
        text = "برنامه هفتگی متناسب با پایه، رشته و زمان آزادت ساخته می\u200cشود و هر روز می\u200cدانی چه بخوانی."
    )
}

@Composable
fun OnboardingPageTwo() {
    OnboardingPage(
        title = "پیشرفتت را ببین",
        text = "زمان مطالعه، آزمون\u200cها و گزارش کارنامه\u200cات یک\u200cجا ثبت می\u200cشود تا قدم\u200cبه\u200cقدم جلو بروی."
    )
}

@Composable
private fun OnboardingPage(title: String, text: String) {
    val colors = LocalShetabColors.current
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(title, fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = IranSansFontFamily, color = colors.primaryText, textAlign = TextAlign.Center)
        Text(text, fontSize = 15.sp, fontFamily = IranSansFontFamily, color = colors.secondaryText, textAlign = TextAlign.Center)
    }
}
