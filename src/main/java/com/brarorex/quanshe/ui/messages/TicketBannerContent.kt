/*
 * Renders the buy-ticket banner label from affordability and price.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
fun RowScope.TicketBannerContent(affordable: Boolean, price: Int) {
    // For example, affordable with price 5 shows "花 5 契币买 1 张"; otherwise the price is ignored.
    Text(
        text = if (affordable) "花 $price 契币买 1 张" else "契币不足",
        fontSize = 12.sp,
    )
}
