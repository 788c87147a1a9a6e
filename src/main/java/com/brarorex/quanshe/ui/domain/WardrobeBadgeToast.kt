package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast

/** Wardrobe locked-badge tap handler: shows a "升到「<label>」即可佩戴该徽章" Toast. */
class WardrobeBadgeToast(private val ctx: Context, private val label: String) : () -> Unit {
    /**
     * Call on a thread with a Looper, normally the main thread, or Toast.makeText fails.
     */
    override fun invoke() {
        Toast.makeText(ctx, "升到「$label」即可佩戴该徽章", Toast.LENGTH_SHORT).show()
    }
}
