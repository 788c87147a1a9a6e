/*
 * Renders a bond's safe word as one padded line of small text, and picks both the wording and the
 * colour by whether a safe word is set. The class implements @Composable () -> Unit, so an
 * instance can be passed straight into any slot that expects composable content.
 */
package com.brarorex.quanshe.ui.contract

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.BondInfo
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue

class BondActiveSafeWordText(
    private val bond: BondInfo,
) : @Composable () -> Unit {
    override

    @Composable
    operator fun invoke() {
        val safeWord = bond.safeWord

        // Null, empty and whitespace-only safe words all count as unset, so they show the prompt
        // text in iceBlue instead of gold.
        Text(
            text = if (safeWord.isNullOrBlank()) "安全词：尚未约定 —— 现在就定一个" else "安全词：" + bond.safeWord,
            color = if (safeWord.isNullOrBlank()) iceBlue else gold,
            fontSize = 12.sp,
            letterSpacing = 1.sp,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp)
        )
    }
}
