package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold as gold

// 个人页标签：13sp 金色粗体，显示为 "#tag"
@Composable
fun TagText(tag: String) = Text("#$tag", modifier = Modifier.padding(horizontal = 11.dp, vertical = 5.dp), color = gold, fontSize = 13.sp, fontWeight = FontWeight.Bold)
