/*
 * Callable that opens the download URL through an ACTION_VIEW intent, then clears the shared
 * latest-version state unless the update is forced.
 */
package com.brarorex.quanshe.ui.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.AppVersionItem

private class AppNavMainScaffoldOpenDownload(
    private val forced: Boolean,
    private val ctx: Context,
    private val dlUrl: String,
    private val updateLatest: MutableState<AppVersionItem?>
) : () -> Unit {
    override fun invoke() {
        // Any exception from starting the activity, such as no app handling the URI, is swallowed,
        // so the state check below still runs.
        runCatching {
            ctx.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(dlUrl)),
            )
        }
        // A forced update keeps the dialog open after launching the download.
        if (!forced) {
            updateLatest.value = null
        }
    }
}
