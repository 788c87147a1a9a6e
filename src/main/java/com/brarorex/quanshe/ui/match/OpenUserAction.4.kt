package com.brarorex.quanshe.ui.match

// 卡片点击：打开对应用户页
private class OpenUserAction(private val onOpen: (String) -> Unit) : (String) -> Unit {
    /**
     * The route is "user/" plus the id, so an empty id gives "user/".
     */
    override fun invoke(p1: String) = onOpen("user/$p1")
}
