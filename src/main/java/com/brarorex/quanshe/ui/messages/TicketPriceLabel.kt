/*
 * Row content for the ticket purchase button: when affordable it shows the price, otherwise an
 * insufficient-funds label, both in the IceBlue theme colour.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue

internal class TicketPriceLabel(
    private val affordable: Boolean,
    private val price: Int,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(
            if (affordable) "花 $price 契币购买" else "契币不足",
            color = iceBlue
        )
    }
}
