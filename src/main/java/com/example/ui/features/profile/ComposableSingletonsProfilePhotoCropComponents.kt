/*
 * Holds reusable composable lambdas for the profile photo crop UI: a close icon, placeholder
 * content shown while a photo loads or after it fails, and a cancel button label. The two photo
 * lambdas are extension lambdas on SubcomposeAsyncImageScope that take a Coil painter state, so
 * they match the loading and error slots of a subcomposed async image. Each placeholder fills its
 * available space and centers its content. Colors come from fixed hex values and from
 * CropPrimaryPurple and CropCancelText.
 */
package com.example.ui.features.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

import com.example.ui.theme.iranSansFontFamily

internal object ComposableSingletonsProfilePhotoCropComponents {
  val closeIcon: @Composable () -> Unit = {
      Icon(
          imageVector = Icons.Default.Close,
          contentDescription = "بستن",
          modifier = Modifier.size(20.dp),
          tint = Color(0xFF4B5563)
      )
  }

  /**
   * Fills the image bounds so the 36 dp spinner sits centered over the area the photo will occupy.
   */
  val photoLoadingIndicator: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = { state ->
      Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
          CircularProgressIndicator(
              modifier = Modifier.size(36.dp),
              color = CropPrimaryPurple,
              strokeWidth = 3.dp
          )
      }
  }

  /**
   * Shows a generic person icon in place of the photo after loading fails, drawn at 54 dp so it is
   * larger than the spinner.
   */
  val photoErrorIcon: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = { state ->
      Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
          Icon(
              imageVector = Icons.Default.Person,
              contentDescription = null,
              modifier = Modifier.size(54.dp),
              tint = Color(0xFF9E9EAE)
          )
      }
  }

  /**
   * The RowScope receiver lets this be passed directly as the content of a Row-based button.
   */
  val cancelButtonLabel: @Composable RowScope.() -> Unit = {
      Text(
          text = "انصراف",
          color = CropCancelText,
          fontSize = 15.sp,
          fontWeight = FontWeight.SemiBold,
          fontFamily = iranSansFontFamily
      )
  }
}
