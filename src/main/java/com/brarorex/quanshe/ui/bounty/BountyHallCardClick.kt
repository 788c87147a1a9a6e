/*
 * Handles a tap on one bounty card. A locked bounty shows a short toast saying only its poster and
 * taker may open it; any other bounty passes its id to the detail callback.
 */
package com.brarorex.quanshe.ui.bounty

import android.content.Context
import android.widget.Toast

import com.brarorex.quanshe.data.model.Bounty

internal class BountyHallCardClick(
    private val bounty: Bounty,
    private val ctx: Context,
    private val onOpenDetail: (String) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        // Comparing with true makes a null flag count as unlocked. A null id then makes the tap do
        // nothing.
        if (bounty.locked == true) {
            Toast.makeText(
                ctx,
                "进行中与已完成的契约只有发单人和接单人能打开",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            val id = bounty.id
            if (id != null) onOpenDetail(id)
        }
    }
}
