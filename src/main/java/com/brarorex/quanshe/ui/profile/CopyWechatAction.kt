/*
 * Click handler that puts the stored WeChat string on the Compose clipboard, then toasts a
 * confirmation containing it.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

private class CopyWechatAction(
    private val clip: ClipboardManager, private val wechat: String,
    private val onToast: (String) -> Unit,
): () -> Unit {

    override fun invoke() {
        clip.setText(AnnotatedString(wechat))
        onToast("已复制微信：$wechat")
    }
    }
