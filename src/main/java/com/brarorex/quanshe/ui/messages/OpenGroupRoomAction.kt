/*
 * Binds gid at construction so callers get a no-argument callback for onOpenRoom.
 */
package com.brarorex.quanshe.ui.messages

/** 以本群 gid 回调 onOpenRoom。 */
internal class OpenGroupRoomAction(
  private val onOpenRoom: (String) -> Unit,
  private val gid: String
) : () -> Unit {
  override fun invoke() { onOpenRoom(gid) }
}
