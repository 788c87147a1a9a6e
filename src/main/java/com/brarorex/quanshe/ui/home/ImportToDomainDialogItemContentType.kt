/*
 * Adapts a per-item contentType function into an index-based one by looking up items[i].
 */
package com.brarorex.quanshe.ui.home

private class ImportToDomainDialogItemContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {

    override fun invoke(i: Int): Any? = contentType(items[i])
}
