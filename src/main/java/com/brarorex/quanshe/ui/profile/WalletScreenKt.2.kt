package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.WalletResponse
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.theme.gold
import com.brarorex.quanshe.ui.theme.surfaceDarker
import com.brarorex.quanshe.ui.theme.textSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
private fun WalletTabBar(tab: Int, onTab: (Int) -> Unit) {
    // Outer padding comes before clip, so it acts as a margin outside the rounded track; the later
    // padding(4.dp) insets the tabs inside the background.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 2.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(surfaceDarker)
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each label is paired with its tab index. A tab value other than 0 or 1 leaves both tabs
        // unselected.
        listOf("充值契币" to 0, "黑金会员" to 1).forEach { (label, idx) ->
            val selected = tab == idx
            // weight(1f) on every tab splits the row width equally between the two labels.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(
                        if (selected) gold.copy(alpha = 0.16f) else Color.Transparent
                    )
                    .border(
                        1.dp,
                        if (selected) gold.copy(alpha = 0.45f) else Color.Transparent,
                        RoundedCornerShape(8.dp)
                    )
                    .clickable { onTab(idx) }
                    .padding(vertical = 9.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    label,
                    color = if (selected) gold else textSecondary,
                    fontSize = 13.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                )
            }
        }
    }
}

// Fetches the wallet; on failure the error message is shown instead.
private fun reload(
    scope: CoroutineScope,
    repository: AppRepository,
    loading: MutableState<Boolean>,
    wallet: MutableState<WalletResponse>,
    fail: MutableState<String>
): Job = scope.launch {
    setLoading(loading, true)
    val result = repository.wallet()
    // A success clears the failure text, so an earlier error does not stay on screen next to fresh
    // data.
    result.onSuccess { setWallet17(wallet, it); setFail23(fail, "") }
    // On failure the wallet keeps its previous value; only the message changes.
    result.onFailure { setFail23(fail, errMsg(it)) }
    setLoading(loading, false)
}

private fun setLoading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
