/*
 * Extracts an album group's id, substituting an empty string when it is null.
 */
package com.brarorex.quanshe.ui.profile

import com.brarorex.quanshe.data.model.AlbumGroup

internal object AlbumGroupIdOrEmpty : (AlbumGroup) -> String {
    override fun invoke(p: AlbumGroup): String = p.id.orEmpty()
}
