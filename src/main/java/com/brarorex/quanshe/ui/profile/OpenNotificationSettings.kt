/*
 * Opens the system notification settings page for this app, identified by the context's package
 * name.
 */
package com.brarorex.quanshe.ui.profile

internal class OpenNotificationSettings(
    private val scope: androidx.compose.foundation.layout.ColumnScope,
    private val ctx: android.content.Context,
) : () -> Unit {
    override fun invoke() {
        // runCatching swallows any failure, such as no activity handling the action, so the tap
        // just does nothing.
        runCatching {
            val intent = android.content.Intent(
                android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS,
            ).apply {
                putExtra(
                    android.provider.Settings.EXTRA_APP_PACKAGE,
                    ctx.packageName,
                )
            }
            ctx.startActivity(intent)
        }
    }
}
