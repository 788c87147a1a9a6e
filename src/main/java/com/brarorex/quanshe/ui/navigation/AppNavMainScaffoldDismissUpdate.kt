/*
 * Callable object that clears the shared latest-version state, so anything observing it sees no
 * pending update.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.AppVersionItem

private class AppNavMainScaffoldDismissUpdate(
    private val updateLatest: MutableState<AppVersionItem?>
) : () -> Unit {
    override fun invoke() {
        updateLatest.value = null
    }
}
