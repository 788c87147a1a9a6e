/*
 * Gson model of a board-list reply: the success flag, the boards, the default board and whether
 * posts may move across boards.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class BoardsResponse(
    @SerializedName("ok")
    val ok: Boolean? = null,

    @SerializedName("boards")
    val boards: List<BoardItem>? = null,

    // 默认版
    @SerializedName("default")
    val default: String? = null,

    // 是否可跨板搬帖
    @SerializedName("can_move")
    val canMove: Boolean? = null
)
