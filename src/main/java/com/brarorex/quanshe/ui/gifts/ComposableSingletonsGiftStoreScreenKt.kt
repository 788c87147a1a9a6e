/*
 * Holds three composable lambdas that are built once, when the object is first used, so every
 * reader shares the same instances. Two take no receiver, and the third runs with a RowScope
 * receiver.
 */
package com.brarorex.quanshe.ui.gifts

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsGiftStoreScreenKt {

    internal val lambda_1: Function2<Composer, Int, Unit>

    internal val lambda_2: Function2<Composer, Int, Unit>

    internal val lambda_3: Function3<RowScope, Composer, Int, Unit>

    init {
        // The false argument marks each lambda as not tracked, and each lambda wraps a singleton
        // object as its body.
        lambda_1 = composableLambdaInstance(-906469747, false, GiftStoreTitle) as Function2<Composer, Int, Unit>
        lambda_2 = composableLambdaInstance(-1489535892, false, GiftStoreBackIcon) as Function2<Composer, Int, Unit>
        // This key is the same as the one ReturnGiftLabel passes to traceEventStart.
        lambda_3 = composableLambdaInstance(1545304766, false, ReturnGiftLabel) as Function3<RowScope, Composer, Int, Unit>
    }
}
