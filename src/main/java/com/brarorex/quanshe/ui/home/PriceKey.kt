/*
 * Builds a string key by prefixing the price, so 50 becomes "pt_50".
 */
package com.brarorex.quanshe.ui.home

internal object PriceKey : (Int) -> Any {
    override
fun invoke(p1: Int): Any {
                                val v = p1
                                return "pt_$v"
                            }
}
