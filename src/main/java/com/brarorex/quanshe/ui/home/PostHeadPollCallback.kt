/*
 * A poll callback that ignores the poll it receives.
 */
package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.model.Poll

internal object PostHeadPollCallback : ((Poll) -> Unit) {
    override fun invoke(p1: Poll) {}
}
