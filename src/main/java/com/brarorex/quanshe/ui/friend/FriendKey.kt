/*
 * Builds lazy-list item keys that join the group name with keyOf's key.
 */
package com.brarorex.quanshe.ui.friend

import com.brarorex.quanshe.data.model.FriendItem

/** friend items key: "fr_<g>_<keyOf(f)>" */
internal fun friendKey(g: String, f: FriendItem): String {
    return "fr_${g}_${keyOf(f)}"
}
