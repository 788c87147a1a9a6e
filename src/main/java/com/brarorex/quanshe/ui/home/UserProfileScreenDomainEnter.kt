/*
 * Handles a tap on a user's domain entry: it opens the domain when entry is allowed, and otherwise
 * explains in a toast why it cannot be entered.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

internal class UserProfileScreenDomainEnter(
    private val canEnter: Boolean,
    private val onOpenDomain: (String) -> Unit,
    private val hasDomain: Boolean,
    private val ctx: Context,
    private val domainDidDelegate: MutableState<String?>,
) : () -> Unit {
    override operator fun invoke() {
        when {
            canEnter -> {
                // Assumes the domain id state is already set whenever canEnter is true.
                val d = domainDidDelegate.value!!
                onOpenDomain(d)
            }
            // The checks run in order, so canEnter takes priority over hasDomain.
            hasDomain -> {
                Toast.makeText(ctx, "TA 的领地只认邀请码，得先跟 TA 要一个", Toast.LENGTH_SHORT).show()
            }
            else -> {
                Toast.makeText(ctx, "TA 还没有开通领地", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
