/*
 * Gives each extra row a stable lazy-list key, prefixed "extra-".
 */
package com.brarorex.quanshe.ui.navigation

internal class ExtraKeyFunction(
    private val visExtras: List<DrawerCatalog.Item>,
) : Function1<Int, Any> {
    override fun invoke(p1: Int) = "extra-${visExtras[p1].key}"
}
