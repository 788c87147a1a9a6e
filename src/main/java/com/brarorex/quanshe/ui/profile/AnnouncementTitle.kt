/*
 * Composable slot content that renders the bold site-announcement title in the shared StText
 * color.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

val AnnouncementTitle: @Composable () -> Unit = { Text("站方公告", color = StText, fontWeight = FontWeight.Bold) }
