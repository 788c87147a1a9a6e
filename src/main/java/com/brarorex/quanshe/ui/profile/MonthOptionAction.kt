/*
 * Click handler that stores its month count m into months.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

private class MonthOptionAction(private val m: Int, private val months: MutableState<Int>): () -> Unit {
    override operator fun invoke() {
        months.value = this.m
    }
    }
