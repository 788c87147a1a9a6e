/*
 * Handles a tap on a visitor entry by closing the visitor dialog and opening that user's page when
 * an id exists.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.VisitorItem

/** 点访客：关弹窗，有匿名ID才跳对方主页。 */
fun visitorClickAction(visitor: VisitorItem, onOpenUser: (String) -> Unit, showVisitors: MutableState<Boolean>) {
    showVisitors.value = false
    // Copying the id to a local lets the null check smart-cast it to a non-null String for the
    // call.
    val anon = visitor.anon
    if (!anon.isNullOrBlank()) onOpenUser(anon)
}
