/*
 * Holds a no-op callback that takes no arguments and does nothing.
 */
package com.brarorex.quanshe.ui.branch

internal val BranchPickerIgnore: () -> Unit = {}
