/*
 * Renders the submit-appeal text in gold, using a serif font with 2sp letter spacing, unlike the
 * default-font appeal and cancel labels.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold as gold

object SubmitAppealLabel {
  @Composable
  fun `invoke`() {
    Text(
        text = "提交申诉",
        color = gold,
        fontFamily = FontFamily.Serif,
        letterSpacing = 2.sp
    )
  }
}
