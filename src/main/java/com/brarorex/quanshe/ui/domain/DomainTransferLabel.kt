/*
 * Composable lambda that draws the fixed transfer-ownership label, colored according to d.myRole.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary

internal class DomainTransferLabel(private val d: DomainSummary) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only the exact string owner gets textPrimary; any other role, including differently
        // cased ones, shows in mist.
        Text("转让领主", color = if (d.myRole == "owner") textPrimary else mist)
    }
}
