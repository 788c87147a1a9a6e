/*
 * Draws a centered placeholder: a circular icon badge, a title, and optionally a subtitle and an
 * outlined action button. Each optional part adds its own spacer only when it is shown, so a
 * missing part leaves no empty gap. The button appears only when both actionLabel and onAction are
 * given. actionEnabled only decides whether a shown button can be clicked.
 */
package com.brarorex.quanshe.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Mist
import com.brarorex.quanshe.ui.theme.SurfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary

@Composable
fun EmptyState(icon: ImageVector, title: String, subtitle: String? = null,
               actionLabel: String? = null, onAction: (() -> Unit)? = null,
               actionEnabled: Boolean = true, modifier: Modifier = Modifier) {
    // The caller's modifier comes first, and full width plus the fixed padding are appended after
    // it.
    Column(modifier.fillMaxWidth().padding(horizontal = 44.dp, vertical = 56.dp),
           verticalArrangement = Arrangement.Center,
           horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.size(64.dp).clip(CircleShape).background(SurfaceDarker),
            contentAlignment = Alignment.Center) {
            // A null content description marks the icon as decorative, so accessibility services
            // skip it and read only the text.
            Icon(icon, null, Modifier.size(30.dp), tint = Mist)
        }
        Spacer(Modifier.height(16.dp))
        Text(title, fontSize = 15.sp, color = TextPrimary, textAlign = TextAlign.Center)
        if (subtitle != null) {
            Spacer(Modifier.height(6.dp))
            Text(subtitle, fontSize = 12.sp, color = TextSecondary,
                 textAlign = TextAlign.Center, lineHeight = 18.sp)
        }
        // A label without a callback, or a callback without a label, shows no button at all.
        if (actionLabel != null && onAction != null) {
            Spacer(Modifier.height(18.dp))
            // When actionEnabled is false the button is still laid out but ignores clicks.
            OutlinedButton(onClick = onAction, enabled = actionEnabled) {
                Text(actionLabel, fontSize = 13.sp)
            }
        }
    }
}
