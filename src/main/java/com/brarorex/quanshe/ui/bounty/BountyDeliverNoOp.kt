/*
 * Private function object whose invoke does nothing and returns Unit.
 */
package com.brarorex.quanshe.ui.bounty

/** 空操作动作。 */
private object BountyDeliverNoOp : () -> Unit {
    override fun invoke() {}
}
