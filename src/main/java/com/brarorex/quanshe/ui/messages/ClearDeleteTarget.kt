package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

/** 清空删除目标。 */
internal fun clearDeleteTargetUnit(delTarget: MutableState<String?>): () -> Unit = {
    delTarget.value = null
}
