/*
 * Gives each tab row a stable lazy-list key, prefixed "tab-".
 */
package com.brarorex.quanshe.ui.navigation

internal class AppDrawerTabKeyFunction(
    private val visTabs: List<DrawerCatalog.Item>,
) : Function1<Int, Any> {
    override fun invoke(p1: Int) = "tab-${visTabs[p1].key}"
}
