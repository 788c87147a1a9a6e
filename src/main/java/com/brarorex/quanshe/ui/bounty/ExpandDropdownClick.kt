/*
 * Opens the dropdown by setting the shared expanded flag to true.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState

private class ExpandDropdownClick(
    private val expanded: MutableState<Boolean>,
) : () -> Unit { override fun invoke(): Unit { expanded.value = true } }
