/*
 * Holds a no-op callback that accepts two strings and ignores both.
 */
package com.brarorex.quanshe.ui.branch

internal val BranchPickerIgnoreStrings: (String, String) -> Unit = { _, _ -> }
