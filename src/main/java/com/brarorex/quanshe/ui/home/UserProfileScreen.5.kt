package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.brarorex.quanshe.data.model.FollowItem
import com.brarorex.quanshe.ui.common.Tokens
import com.brarorex.quanshe.ui.theme.domLine
import com.brarorex.quanshe.ui.theme.surfaceDarker

@Composable
private fun RelationListDialog(
    title: String,
    items: List<FollowItem>,
    loading: Boolean,
    error: String,
    onRetry: () -> Unit,
    onDismiss: () -> Unit,
    onOpenUser: (String) -> Unit
) {
    // Back press or an outside tap only calls onDismiss, and the dialog stays shown until the
    // caller stops composing it.
    Dialog(onDismissRequest = onDismiss) {
        // The default dialog width limit still applies, so fillMaxWidth fills that limit, not the
        // whole screen.
        Surface(
            shape = RoundedCornerShape(Tokens.radiusCard),
            color = surfaceDarker,
            border = BorderStroke(0.8.dp, domLine),
            modifier = Modifier.fillMaxWidth()
        ) {
            // Loading, error and list states are all drawn by the body.
            RelationListBody(title, items, loading, error, onDismiss, onRetry, onOpenUser)
        }
    }
}

// Treats a missing value as an empty string.
private fun cleanSensitive(raw: String?): String = raw ?: ""

private fun neutralXpTag(t: String): String = t
