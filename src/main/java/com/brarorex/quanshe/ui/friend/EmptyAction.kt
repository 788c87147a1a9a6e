/*
 * Supplies a no-op click handler where a callback is required.
 */
package com.brarorex.quanshe.ui.friend

internal fun EmptyAction(): () -> Unit = {}
