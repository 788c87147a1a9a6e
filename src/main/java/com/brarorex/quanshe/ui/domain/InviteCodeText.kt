/*
 * Shows the invite code from shared state as large, bold, gold, letter-spaced text; because the
 * state is read during composition, the text redraws whenever the code changes.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold

/** Invite-dialog obtained-code Text content: `code ?: ""` styled Gold/22sp/Bold. */
class InviteCodeText(private val code: MutableState<String?>) {
    @Composable
    operator fun invoke() {
        // A null code renders as empty text rather than failing.
        Text(code.value ?: "", modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp), color = Gold,
            fontSize = 22.sp, fontWeight = FontWeight.Bold, letterSpacing = 4.sp)
    }
}
