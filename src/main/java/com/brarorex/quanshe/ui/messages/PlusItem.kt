/*
 * Bundles one entry's icon, label, tint, enabled flag and click callback into a single immutable
 * value.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.ui.graphics.vector.ImageVector
import com.brarorex.quanshe.ui.theme.IceBlue

/**
 * Only icon, label and onClick must be given; tint defaults to IceBlue and enabled to true.
 */
internal data class PlusItem(
    val icon: ImageVector,
    val label: String,
    val tint: androidx.compose.ui.graphics.Color = IceBlue,
    val enabled: Boolean = true,
    val onClick: () -> Unit,
)
