/*
 * Shows a plan's month price and day count as bold 12sp ice-blue text; the RowScope receiver means
 * it can only be called inside a Row.
 */
package com.brarorex.quanshe.ui.wallet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue

@Composable
private fun RowScope.MemberPriceText(plan: MemberPlan) {
    Text(
        "${plan.monthPrice} 契币 / ${plan.days}天",
        color = iceBlue,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )
}
