/*
 * Stores a plain composable hint text about @-mentioning someone in a group, messaging them
 * privately, or viewing their profile.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.ui.theme.TextSecondary

@JvmField
val mentionHintText: @Composable () -> Unit = {
    Text(text = "在群里 @Ta 对方能收到提醒；也可以直接私聊，或看对方的完整资料。", color = TextSecondary)
}
