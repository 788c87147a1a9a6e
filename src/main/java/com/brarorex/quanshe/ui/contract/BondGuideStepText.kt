/*
 * Shows one guide step as centred, medium-weight gold text. It is built as a composable lambda
 * object so callers can hand it directly to a content slot.
 */
package com.brarorex.quanshe.ui.contract

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold as gold

class BondGuideStepText(
    private val step: String,
) : @Composable () -> Unit {
    override

    @Composable
    operator fun invoke() {
        // Only vertical padding is applied, so the parent layout controls horizontal spacing and
        // width.
        Text(
            text = step,
            color = gold,
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(vertical = 8.dp)
        )
    }
}
