/*
 * Returns the first string of a pair and discards the nullable second.
 */
package com.brarorex.quanshe.ui.home

internal object PairFirstSelector : (Pair<String, String?>) -> String {
    override fun invoke(it: Pair<String, String?>): String = it.first
}
