package com.example.ui.features.dashboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.R
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily
import kotlinx.coroutines.launch

internal val TextWhite = Color.White

private val CounselorGreen = Color(0xFF10B981)

/**
 * The counselor gift: one free consultation session. Reads whether the student already asked
 * for it; otherwise the request button sends it, and the counselor calls the student's phone.
 */
@Composable
fun CounselorIntroductionPromoDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val colors = LocalShetabColors.current
    val isSubmitting = remember { mutableStateOf(false) }
    val isAccepted = remember { mutableStateOf(false) }
    val isLoadingStatus = remember { mutableStateOf(true) }
    val phone = remember { mutableStateOf<String?>(null) }

    LaunchedEffect(Unit) {
        runCatching { fetchMyFreeConsultationStatus() }.getOrNull()?.takeIf { it.isSuccessful }?.body()?.let {
            isAccepted.value = it.hasRequested
        }
        isLoadingStatus.value = false
        runCatching { fetchMe() }.getOrNull()?.body()?.body?.phone?.let { phone.value = it }
    }

    Dialog(onDismissRequest = onDismiss) {
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            Surface(shape = RoundedCornerShape(20.dp), color = colors.cardBg) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Box(Modifier.fillMaxWidth()) {
                        Image(
                            painter = painterResource(R.drawable.banner_special_counselor_gift),
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxWidth().aspectRatio(2f).clip(RoundedCornerShape(14.dp))
                        )
                        IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.TopStart), content = counselorPromoCloseIcon)
                    }
                    Text(
                        text = "هدیه ویژه: یک جلسه مشاوره رایگان",
                        color = colors.primaryText,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranSansFontFamily
                    )
                    Text(
                        text = if (isAccepted.value) {
                            "درخواست شما ثبت شده است. مشاور شتاب" +
                                (phone.value?.let { " با شماره ${it.toPersianNumber()}" } ?: "") + " با شما تماس می‌گیرد."
                        } else {
                            "مشاوران شتاب در یک جلسه تلفنی رایگان، برنامه و روش مطالعه‌ات را با تو بررسی می‌کنند."
                        },
                        color = colors.secondaryText,
                        fontSize = 13.sp,
                        textAlign = TextAlign.Start,
                        fontFamily = iranSansFontFamily
                    )
                    when {
                        isLoadingStatus.value -> CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally).size(28.dp), color = CounselorGreen)
                        isAccepted.value -> Button(
                            onClick = onDismiss,
                            modifier = Modifier.fillMaxWidth().height(46.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = CounselorGreen),
                            content = counselorPromoConfirmText
                        )
                        else -> Button(
                            onClick = {
                                isSubmitting.value = true
                                scope.launch { submitFreeConsultationRequest(context, isSubmitting, isAccepted) }
                            },
                            enabled = !isSubmitting.value,
                            modifier = Modifier.fillMaxWidth().height(46.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = CounselorGreen)
                        ) {
                            if (isSubmitting.value) {
                                CircularProgressIndicator(Modifier.size(20.dp), color = TextWhite, strokeWidth = 2.dp)
                            } else {
                                Text("درخواست مشاوره رایگان", color = TextWhite, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                            }
                        }
                    }
                }
            }
        }
    }
}
