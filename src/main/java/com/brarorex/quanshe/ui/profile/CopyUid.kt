/*
 * Passes the uid's current value to copy, doing nothing when it is empty or only whitespace.
 */
package com.brarorex.quanshe.ui.profile

internal class CopyUid(
    private val uid: androidx.compose.runtime.MutableState<String>,
    private val ctx: android.content.Context,
) : () -> Unit {
    override fun invoke() {
        if (uid.value.isNotBlank()) copy(ctx, uid.value)
    }
}
