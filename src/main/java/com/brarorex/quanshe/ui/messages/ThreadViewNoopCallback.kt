package com.brarorex.quanshe.ui.messages

// ThreadView 回调参数的默认空实现
internal val ThreadViewNoopCallback: (String, Boolean) -> Unit = { _, _ -> }
