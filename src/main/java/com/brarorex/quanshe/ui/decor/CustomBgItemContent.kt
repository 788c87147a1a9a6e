/*
 * Renders the custom-background slot of a lazy list. It shows the saved custom path and is
 * selected only when the stored background key equals the literal "custom". Tapping it launches
 * the image picker through PickBackgroundAction.
 */
package com.brarorex.quanshe.ui.decor

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class CustomBgItemContent(
    private val prefs: DecorationPrefs,
    private val pickBg: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>
) {
    @Composable
    fun invoke(
        scope: LazyItemScope
    ) {
        CustomBgOption(
            this.prefs.background == "custom",
            this.prefs.customBgPath,
            PickBackgroundAction(this.pickBg)
        )
    }
}
