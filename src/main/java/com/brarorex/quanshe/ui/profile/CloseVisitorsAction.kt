package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

/** 关闭访客弹窗 */
fun closeVisitorsAction(showVisitors: MutableState<Boolean>) { showVisitors.value = false }
