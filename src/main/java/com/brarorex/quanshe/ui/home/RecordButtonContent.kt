/*
 * Draws the record button's label: a stop icon, gold tint and bold elapsed-seconds text while
 * recording is true, or a mic icon with a plain record label in the secondary text color
 * otherwise. It only reads recording and recSec, so Compose recomposes it whenever either state
 * changes.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Bone as bone
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

@Composable
internal fun RowScope.RecordButtonContent(
    recording: MutableState<Boolean>,
    recSec: MutableIntState,
) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // The content description is null, so the icon is treated as
                                // decorative and accessibility services skip it; the text next to
                                // it carries the meaning.
                                Icon(
                                    if (recording.value) Icons.Filled.Stop else Icons.Outlined.Mic,
                                    null,
                                    Modifier.size(16.dp),
                                    tint = if (recording.value) gold else bone,
                                )
                                Spacer(Modifier.width(4.dp))
                                // While recording, a recSec of 12 renders as "12″ 停止" in bold
                                // gold; the seconds value is shown as-is, with no minute
                                // formatting.
                                Text(
                                    if (recording.value) "${recSec.intValue}″ 停止" else "录音",
                                    color = if (recording.value) gold else textSecondary,
                                    fontSize = 12.sp,
                                    fontWeight = if (recording.value) FontWeight.Bold else FontWeight.Normal,
                                )
                            }
                        }
