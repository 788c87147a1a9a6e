/*
 * Stores the chosen post in shared Compose state, so composables reading it recompose to show that
 * post.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainPost

internal class DetailSelectAction(private val detail: MutableState<DomainPost?>) : (DomainPost) -> Unit {
    override operator fun invoke(post: DomainPost) {
        detail.value = post
    }
}
