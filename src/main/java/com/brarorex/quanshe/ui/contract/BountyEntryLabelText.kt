/*
 * Displays a bounty entry's label as centred 12sp gold text with 10dp vertical padding. It is
 * packaged as a composable lambda object that callers pass in as content.
 */
package com.brarorex.quanshe.ui.contract

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold as gold

class BountyEntryLabelText(
    private val label: String,
) : @Composable () -> Unit {
    override

    @Composable
    operator fun invoke() {
        Text(
            text = label,
            color = gold,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(vertical = 10.dp)
        )
    }
}
