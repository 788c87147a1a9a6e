/*
 * Buy-button label inside a Row: it shows progress while buying is true, otherwise the plan name
 * and price.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

import com.brarorex.quanshe.data.model.MemberPlan

@Composable
private fun RowScope.MemberBuyLabel(buying: MutableState<Boolean>, chibi: Int, sel: MutableState<MemberPlan?>) {
    // For example, a plan named 年卡 with chibi 30 gives "开通 年卡 · 30 契币"; with no plan it falls back
    // to 会员.
    val s = if (buying.value) {
        "开通中…"
    } else {
        "开通 " + (sel.value?.name ?: "会员") + " · $chibi 契币"
    }

    Text(text = s, fontWeight = FontWeight.Bold)
}
