/*
 * Click handler that marks busy, then in a coroutine saves the enabled flag and picked gift id
 * through setDmGate. On success it shows a toast, clears busy, runs onSaved if given and then
 * onDismiss. On failure it shows the error, clears busy and leaves the dialog open.
 */
package com.brarorex.quanshe.ui.gifts

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class DmGateSaveClick(
    private val canSave: Boolean,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val repo: AppRepository,
    private val enabled: MutableState<Boolean>,
    private val pickedId: MutableState<String?>,
    private val ctx: Context,
    private val onSaved: (() -> Unit)?,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // canSave is fixed when this handler is built, so a click does nothing until a handler is
        // built with true.
        if (!canSave) return
        busy.value = true
        scope.launch {
            // pickedId is read when the coroutine runs, and orEmpty sends a null pick as an empty
            // string.
            repo
                .setDmGate(enabled.value, pickedId.value.orEmpty())
                .onSuccess {
                    Toast.makeText(ctx, if (enabled.value) "已开启私聊门槛" else "已关闭私聊门槛", Toast.LENGTH_SHORT).show()
                    busy.value = false
                    onSaved?.invoke()
                    onDismiss()
                }
                .onFailure { e ->
                    Toast.makeText(ctx, e.errMsg().ifBlank { "保存失败" }, Toast.LENGTH_SHORT).show()
                    busy.value = false
                }
        }
    }
}
