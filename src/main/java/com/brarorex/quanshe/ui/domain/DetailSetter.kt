/*
 * Writes each post it is invoked with into the shared detail state, replacing any previous one.
 */
package com.brarorex.quanshe.ui.domain

import com.brarorex.quanshe.data.model.DomainPost

internal class DetailSetter(
    private val detail: androidx.compose.runtime.MutableState<DomainPost?>
) : Function1<DomainPost, Unit> {

    override fun invoke(p: DomainPost) {
        detail.value = p
    }
}
