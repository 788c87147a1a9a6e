/*
 * Gives each group row a stable lazy-list key, prefixed "mine-".
 */
package com.brarorex.quanshe.ui.navigation

internal class GroupItemKeyFunction(
    private val group: DrawerCatalog.Group,
) : Function1<Int, Any> {
    override fun invoke(p1: Int) = "mine-${group.items[p1].key}"
}
