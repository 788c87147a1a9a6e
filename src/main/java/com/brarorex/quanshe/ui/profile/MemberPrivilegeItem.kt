/*
 * Shows the privilege block, whose recharge action reports tab index 0 to onTabChange and leaves
 * the switching to the caller.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.MemberPrivilegeItem(onTabChange: (Int) -> Unit) {
    // 会员特权说明
    MemberPrivilegeBlock(onGoRecharge = { onTabChange(0) })
}
