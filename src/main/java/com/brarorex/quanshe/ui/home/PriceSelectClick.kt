/*
 * Click handler for a price choice: it always stores v in price, and a positive v while named is
 * false also switches named on and shows a short toast.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class PriceSelectClick(
    private val v: Int,
    private val ctx: Context,
    private val price: MutableIntState,
    private val named: MutableState<Boolean>,
) : () -> Unit {
    override
fun invoke() {
                                        price.intValue = v
                                        // 收费必须实名：选了 >0 就强制开实名
                                        if (v > 0 && !named.value) {
                                            // For example, v = 10 with named false gives price 10,
                                            // named true and the toast, while v = 0 only sets
                                            // price and never switches named off.
                                            named.value = true
                                            android.widget.Toast.makeText(
                                                ctx,
                                                "收费内容只能用实名发布，已帮你打开实名",
                                                android.widget.Toast.LENGTH_SHORT,
                                            ).show()
                                        }
                                    }
}
