/*
 * Clears the role filter by writing null, which the 全部 chip reads as selected.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.runtime.MutableState

/**
 * 角色 Chip「全部」的点击：清空角色筛选。
 */
internal class ClearRoleFilter(private val roleFilter: MutableState<String?>) : Function0<Unit> {
  override fun invoke() {
    roleFilter.value = null
  }
}
