/*
 * A file-private callback whose invoke does nothing and returns Unit.
 */
package com.brarorex.quanshe.ui.friend

private object FriendsScreenNoOp : () -> Unit {
    override fun invoke() = Unit
}
