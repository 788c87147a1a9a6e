/*
 * Returns a callback that stores the given post in the sharePost state holder, replacing any
 * earlier value.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.Post

/** Share post handler: set sharePost state */
@Composable
internal fun SharePostHandler(sharePost: MutableState<Post?>): (Post) -> Unit {
    return { p -> sharePost.value = p }
}
