package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold as gold

// 个人页分支标签：11sp 金色半粗体
@Composable
fun BranchLabel(branchText: MutableState<String>) = Text(branchText.value, modifier = Modifier.padding(horizontal = 9.dp, vertical = 4.dp), color = gold, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
