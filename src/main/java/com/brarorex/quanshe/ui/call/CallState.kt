/*
 * An immutable snapshot of one call. By default it is an idle, outgoing, unmuted voice call with
 * no peer, the camera on and no error.
 */
package com.brarorex.quanshe.ui.call

data class CallState(
    val status: CallStatus = CallStatus.IDLE,
    val peer: String = "",
    val isVideo: Boolean = false,
    val isOutgoing: Boolean = true,
    val isMuted: Boolean = false,
    val isCameraOn: Boolean = true,
    val error: String? = null
)
