/*
 * Same throttle as the percent callback, keyed on a part value. Last value and time live in Ref
 * holders passed in by the caller.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

internal class UploadProgressPart(
    private val lastPct: Ref.IntRef,
    private val lastAt: Ref.LongRef,
    private val uploadPctState: MutableState<Int>,
) : Function1<Int, Unit> {
    override  fun  invoke(part: Int) {
        val now: Long = System.currentTimeMillis()
        // Example: with last 40 written at t=0, part 42 at 600 ms is written because the time
        // limit passed, even though it rose only 2.
        if (part >= 100 || part - lastPct.element >= 5 || now - lastAt.element >= 500L) {
            lastPct.element = part
            lastAt.element = now
            writeUploadPct(state = uploadPctState, value = part)
        }
    }
}
