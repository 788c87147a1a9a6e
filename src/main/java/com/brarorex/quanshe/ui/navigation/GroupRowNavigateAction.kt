/*
 * Click handler for a group row: when invoked, it reads group.items[index] and passes that key
 * with both callbacks to AppDrawerContentGo.
 */
package com.brarorex.quanshe.ui.navigation

internal class GroupRowNavigateAction(
    private val group: DrawerCatalog.Group,
    private val index: Int,
    private val onNavigate: (String) -> Unit,
    private val onClose: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        AppDrawerContentGo(onNavigate, onClose, group.items[index].key)
    }
}
