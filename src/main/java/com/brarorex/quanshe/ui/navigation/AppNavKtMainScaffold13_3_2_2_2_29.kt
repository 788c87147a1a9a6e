/*
 * Takes an abbreviation and a name, stores both into their states, shows a short Toast through the
 * held Context, and then calls mainScaffoldGoBack.
 */
package com.brarorex.quanshe.ui.navigation

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal class AppNavKtMainScaffold13_3_2_2_2_29(
    private val // (abbr, name) → 改属性 + Toast + 返回
    ctx: Context,
    private val myBranchAbbrDelegate: MutableState<String>,
    private val myBranchNameDelegate: MutableState<String>,
    private val backStackDelegate: MutableState<List<String>>,
    private val subRouteDelegate: MutableState<String>
) : (String, String) -> Unit {
    override fun invoke(abbr: String, name: String) {
        // Both values are written before the Toast and mainScaffoldGoBack, so the new pair is
        // already set when the step back runs.
        myBranchAbbrDelegate.value = abbr
        myBranchNameDelegate.value = name
        Toast.makeText(ctx, "属性已改为 $abbr $name", Toast.LENGTH_SHORT).show()
        mainScaffoldGoBack(backStackDelegate, subRouteDelegate)
    }
}
