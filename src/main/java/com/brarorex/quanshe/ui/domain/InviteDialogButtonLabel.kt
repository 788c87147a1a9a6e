/*
 * Labels the invite dialog's confirm button from the shared code state, switching its text once a
 * code exists.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.ui.theme.Gold

/** Invite-dialog confirm-button label: `if (code == null) "生成" else "好"`. */
class InviteDialogButtonLabel(private val code: MutableState<String?>) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Only null selects 生成; an empty string counts as a present code.
        Text(if (code.value == null) "生成" else "好", color = Gold)
    }
}
