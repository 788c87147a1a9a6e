/*
 * Click handler for composing in a domain: it opens the compose route for the first channel the
 * user can post in, or shows a toast.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast
import com.brarorex.quanshe.data.model.DomainSummary

internal class DomainComposeClick(
    private val summary: DomainSummary,
    private val ctx: Context,
    private val onOpen: (String) -> Unit,
    private val did: String,
) : () -> Unit {
    override fun invoke() {
        // A null channels list, no channel with canPost true, or a blank id all lead to the toast.
        // With did d1 and id c7, the route is compose@domain__d1__c7.
        val id = summary.channels?.run {
                find { it.canPost == true }
            }?.id
        if (id.isNullOrBlank()) Toast.makeText(ctx, "领地里暂时没有你能发言的门", Toast.LENGTH_SHORT).show()
        else onOpen("compose@domain__${did}__$id")
    }
}
