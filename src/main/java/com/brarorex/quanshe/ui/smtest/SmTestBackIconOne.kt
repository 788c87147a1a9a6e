/*
 * Draws the filled back-arrow icon tinted with Stxt, with "返回" as its content description.
 */
package com.brarorex.quanshe.ui.smtest

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object SmTestBackIconOne {
    @Composable
    operator fun invoke() {
        Icon(Icons.Filled.ArrowBack, "返回", tint = Stxt)
    }
}
