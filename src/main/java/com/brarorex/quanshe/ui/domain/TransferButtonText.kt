/*
 * Label for the transfer button, drawn in the danger colour once a member is picked and in mist
 * while nothing is picked.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.DomainMember
import com.brarorex.quanshe.ui.theme.Danger as danger
import com.brarorex.quanshe.ui.theme.Mist as mist

@Composable
fun RowScope.TransferButtonText(
    picked: MutableState<DomainMember?>
) {
    Text("交给 TA", color = if (picked.value != null) danger else mist)
}
