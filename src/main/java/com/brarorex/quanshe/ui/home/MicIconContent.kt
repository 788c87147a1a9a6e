/*
 * Draws the microphone icon, tinted red while the shared recording flag is true and in the theme's
 * mist colour otherwise; because it reads that state, the tint changes on recomposition whenever
 * recording toggles.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.brarorex.quanshe.ui.theme.Mist as mist

/** 麦克风图标 */
@Composable
fun MicIconContent(recording: MutableState<Boolean>) {
        Icon(Icons.Filled.Mic, "录音", tint = if (recording.value) Color(0xFFFF6B6B) else mist)
    }
