/*
 * Click handler for a tab row: passes the item's key and both callbacks to AppDrawerContentGo.
 */
package com.brarorex.quanshe.ui.navigation

internal class NavigateItemAction(
    private val item: DrawerCatalog.Item,
    private val onNavigate: (String) -> Unit,
    private val onClose: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        AppDrawerContentGo(onNavigate, onClose, item.key)
    }
}
