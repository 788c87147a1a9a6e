/*
 * A shared callback that does nothing when invoked.
 */
package com.brarorex.quanshe.ui.messages

/** 不做任何事的回调。 */
internal object GroupThreadNoOp : () -> Unit {
        override fun invoke() {}
    }
