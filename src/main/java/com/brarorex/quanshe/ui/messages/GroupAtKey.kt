/*
 * Builds @ picker item keys from index and name: index 3, n "x" gives "at_3_x".
 */
package com.brarorex.quanshe.ui.messages

internal object GroupAtKey : (Int, String) -> Any {
    override fun invoke(index: Int, n: String): String = "at_$index" + "_$n"
}
