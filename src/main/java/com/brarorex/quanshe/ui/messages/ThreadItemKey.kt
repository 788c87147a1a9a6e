/*
 * Produces lazy-list keys from position plus the thread's peer, else with, else the index.
 */
package com.brarorex.quanshe.ui.messages

import com.brarorex.quanshe.data.model.DmThread

internal object ThreadItemKey : (Int, DmThread) -> Any {
    /**
     * Example: index 2, peer null, with "bob" gives "th_2_bob".
     */
    override fun invoke(index: Int, thread: DmThread): Any = "th_" + index + "_" + (thread.peer ?: thread.with ?: index)
}
