/*
 * One room participant, identified by nickname, that starts unmuted, without video and not
 * connected unless told otherwise.
 */
package com.brarorex.quanshe.ui.call

data class RoomPeer(
    val nick: String,
    val muted: Boolean = false,
    val video: Boolean = false,
    val connected: Boolean = false,
)
