/*
 * Sets roleFilter to this chip's role r, which makes that chip the selected one.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.runtime.MutableState

/** 角色 Chip 的点击：把 [r] 设为角色筛选。 */
internal class SelectRoleFilter(private val r: String, private val roleFilter: MutableState<String?>) : Function0<Unit> {
  override fun invoke() {
    roleFilter.value = r
  }
}
