/*
 * Accepts an edit only up to 16 characters; a 17-character value is dropped, keeping the previous
 * text.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

/** 限制最多 16 个字符 */
internal class AlbumNameLengthFilter(
    private val text: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it.length <= 16) writeNameText(text, it)
    }
}
