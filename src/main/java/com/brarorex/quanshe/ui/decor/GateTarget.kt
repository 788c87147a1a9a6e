/*
 * Wraps one of three decoration styles so callers read id, name and sub label uniformly.
 */
package com.brarorex.quanshe.ui.decor

/** Gate target: a chat background, avatar frame or bubble style. */
internal sealed class GateTarget {
    data class Bg(val style: ChatBgStyle) : GateTarget()
    data class Frame(val style: AvatarFrameStyle) : GateTarget()
    data class Bubble(val style: BubbleStyle) : GateTarget()

    /**
     * Each getter branches on subclass; adding one means updating all three when blocks.
     */
    val gid: String get() = when (this) { is Bg -> style.id; is Frame -> style.id; is Bubble -> style.id }
    val gname: String get() = when (this) { is Bg -> style.name; is Frame -> style.name; is Bubble -> style.name }
    val gsub: String get() = when (this) { is Bg -> style.sub; is Frame -> style.sub; is Bubble -> style.sub }
}
