/*
 * Draws the same Stxt-tinted back arrow as SmTestBackIconOne, so changing the look means editing
 * both objects.
 */
package com.brarorex.quanshe.ui.smtest

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object SmTestBackIconTwo {
    @Composable
    operator fun invoke() {
        Icon(Icons.Filled.ArrowBack, "返回", tint = Stxt)
    }
}
