/*
 * Adapts a per-item key function into an index-based one through items[i].
 */
package com.brarorex.quanshe.ui.home

private class ImportToDomainDialogItemKey<T>(
    private val key: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {

    override fun invoke(i: Int): Any? = key(items[i])
}
