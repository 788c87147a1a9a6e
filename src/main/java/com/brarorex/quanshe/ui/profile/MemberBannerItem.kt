/*
 * Shows the membership banner from a wallet response; a missing member counts as inactive, with an
 * empty plan name and an until of 0L.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.brarorex.quanshe.data.model.WalletResponse

@Composable
internal fun LazyItemScope.MemberBannerItem(response: WalletResponse) {
    // 会员状态横幅
    MemberBanner(active = response.member?.active == true, planName = response.member?.planName ?: "", until = response.member?.until ?: 0L)
}
