/*
 * Shows a price as 12sp text: 0 renders the free label, and any other value, such as 30, renders
 * as "30 契币".
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
internal fun PriceLabel(v: Int) {
                                Text(
                                    if (v == 0) "免费" else "$v 契币",
                                    fontSize = 12.sp,
                                )
                            }
