/*
 * Checks the form fields, then posts a listing through the repository on the given coroutine
 * scope. Every form value comes from a shared MutableState. busyState is true while the request
 * runs, so labels such as SeekBusyLabel can show progress.
 */
package com.brarorex.quanshe.ui.seek

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 提交前校验 + 触发挂牌请求。供 SeekComposeDialog 内嵌。 */
internal class SeekSubmitAction(
    private val ctx: Context,
    private val scope: CoroutineScope,
    private val wantState: MutableState<String>,
    private val neverState: MutableState<String>,
    private val busyState: MutableState<Boolean>,
    private val repo: AppRepository,
    private val typeState: MutableState<String>,
    private val anonState: MutableState<Boolean>,
    private val imgState: MutableState<String>,
    private val videoState: MutableState<String>,
    private val onPosted: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Both texts must be non-blank, so whitespace-only input also fails; the early return
        // leaves busyState untouched.
        if (wantState.value.isBlank() || neverState.value.isBlank()) {
            Toast.makeText(
                ctx,
                "期待和底线都要写",
                Toast.LENGTH_SHORT
            ).show(); return
        }
        // This is set before the launch so the button reflects the pending request at once.
        busyState.value = true
        scope.launch {
            // The state values are read inside the coroutine, when it actually runs.
            val r = repo.seekCreate(
                typeState.value,
                wantState.value,
                neverState.value,
                anonState.value,
                imgState.value,
                videoState.value,
            )
            // On success it shows the server's msg if present, else a default text, then calls
            // onPosted.
            if (r.isSuccess) {
                Toast.makeText(
                    ctx,
                    r.getOrNull()?.msg ?: "牌已挂出",
                    Toast.LENGTH_SHORT
                ).show()
                onPosted()
            }
            // A failed Result shows its exception message, or a fallback text when that message is
            // null.
            r.exceptionOrNull()?.let { Toast.makeText(ctx, it.message ?: "挂牌失败", Toast.LENGTH_SHORT).show() }
            // The flag is cleared after either outcome so the label returns to its idle text.
            busyState.value = false
        }
    }
}
