/*
 * Shows the admin toggle button's text in IceBlue at 12sp: 撤管理员 when the member is already admin,
 * otherwise 设管理员.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.ui.theme.IceBlue

/** 设/撤管理员按钮的文字 */
@Composable
internal fun RowScope.GroupRoleLabel(isAdmin: Boolean) {
    Text(
        text = if (isAdmin) "撤管理员" else "设管理员",
        color = IceBlue,
        fontSize = 12.sp
    )
}
