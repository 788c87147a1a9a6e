/*
 * On click, passes the fixed amount, the current channel id and the trimmed account to onSubmit,
 * so "  abc " is sent as "abc".
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState

private class WithdrawSubmitClick(
    private val onSubmit: (Int, String, String) -> Unit,
    private val amt: Int,
    private val channelId: MutableState<String>,
    private val account: MutableState<String>,
) : () -> Unit { override fun invoke(): Unit =
        onSubmit(amt, channelId.value, account.value.trim()) }
