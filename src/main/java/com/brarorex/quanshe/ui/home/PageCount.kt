/*
 * Reports the page count as urls.size, read on each call.
 */
package com.brarorex.quanshe.ui.home

internal class PageCount(
    private val urls: List<String>
) : () -> Int {
    override fun invoke(): Int = urls.size
}
