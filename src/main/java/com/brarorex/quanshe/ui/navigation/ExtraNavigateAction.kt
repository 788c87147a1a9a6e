/*
 * Click handler for an extra row: passes the captured item's key and both callbacks to
 * AppDrawerContentGo.
 */
package com.brarorex.quanshe.ui.navigation

internal class ExtraNavigateAction(
    private val item: DrawerCatalog.Item,
    private val onNavigate: (String) -> Unit,
    private val onClose: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        AppDrawerContentGo(onNavigate, onClose, item.key)
    }
}
