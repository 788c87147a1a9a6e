/*
 * Optimistic location toggle: it updates showLoc at once, then saves through repo.setLocation in
 * the given scope.
 */
package com.brarorex.quanshe.ui.profile

import kotlinx.coroutines.launch

internal class ToggleLocation(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val showLoc: androidx.compose.runtime.MutableState<Boolean>,
    private val repo: com.brarorex.quanshe.data.repository.AppRepository,
    private val ctx: android.content.Context,
) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) {
        showLoc.value = on
        scope.launch {
            val r = runCatching { repo.setLocation(on) }
            // This covers both an exception thrown by setLocation and a failed Result it returns.
            // In either case showLoc reverts to !on and a toast reports the failure.
            if (r.isFailure || r.getOrNull()?.isFailure == true) {
                showLoc.value = !on
                android.widget.Toast.makeText(
                    ctx,
                    "设置失败",
                    android.widget.Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }
}
