/*
 * Another no-op string callback; the value it receives is ignored.
 */
package com.brarorex.quanshe.ui.home

object PostDetailIgnoreStringSixteen : Function1<String, Unit> {
    override fun invoke(it: String) {
    }
}
