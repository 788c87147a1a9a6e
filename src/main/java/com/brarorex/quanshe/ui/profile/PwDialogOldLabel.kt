/*
 * Old-password label; when hasOld is false, it adds that users who never set one may leave it
 * empty.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
internal fun PwDialogOldLabel(hasOld: Boolean) {
    androidx.compose.material3.Text(
        text = if (hasOld) "原密码" else "原密码（没设过可留空）",
        fontSize = 12.sp,
    )
}
