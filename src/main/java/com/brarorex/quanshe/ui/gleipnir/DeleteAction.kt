/*
 * Adapts a delete callback into a function object that forwards each call unchanged.
 */
package com.brarorex.quanshe.ui.gleipnir

internal class DeleteAction(private val onDelete: () -> Unit) : () -> Unit {
    override fun invoke() {
        onDelete()
    }
}
