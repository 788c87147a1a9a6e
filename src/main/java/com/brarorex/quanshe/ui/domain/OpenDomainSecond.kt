/*
 * Click handler that opens a domain by passing "domain/" plus its id to onOpen; id "7" gives
 * "domain/7".
 */
package com.brarorex.quanshe.ui.domain

import com.brarorex.quanshe.data.model.DomainSummary

internal class OpenDomainSecond(
    private val onOpen: (String) -> Unit,
    private val d: DomainSummary,
) : () -> Unit {
    override fun invoke() {
        onOpen("domain/${d.id}")
    }
}
