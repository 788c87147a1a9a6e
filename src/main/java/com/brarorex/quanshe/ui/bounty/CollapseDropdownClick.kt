/*
 * Closes the dropdown by setting the shared expanded flag to false.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState

private class CollapseDropdownClick(
    private val expanded: MutableState<Boolean>,
) : () -> Unit { override fun invoke(): Unit { expanded.value = false } }
