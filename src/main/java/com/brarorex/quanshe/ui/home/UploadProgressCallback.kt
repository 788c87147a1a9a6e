/*
 * Throttles upload progress. A percentage is written to state only when it has changed enough, and
 * the last written value and time are kept in Ref holders that callers can share.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

internal class UploadProgressCallback(
    private val lastPct: Ref.IntRef,
    private val lastAt: Ref.LongRef,
    private val uploadPctState: MutableState<Int>,
) : Function1<Int, Unit> {
    override  fun  invoke(percent: Int) {
        val now: Long = System.currentTimeMillis()
        // Writes when the value is 100 or more, has risen at least 5 since the last write, or 500
        // ms have passed. Example: last 10 at t=0, then 13 at 200 ms is skipped and 15 is written.
        if (percent >= 100 || percent - lastPct.element >= 5 || now - lastAt.element >= 500L) {
            lastPct.element = percent
            lastAt.element = now
            writeUploadPct(state = uploadPctState, value = percent)
        }
    }
}
