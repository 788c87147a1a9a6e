/*
 * Draws a radar switch with its label, followed by a refresh button, inside the caller's row. The
 * switch and label read radarOn for the checked state and colour, and changes go to
 * RadarSwitchListener. That listener writes the same MutableState and also saves the value. The
 * refresh button wraps the passed state holders in a LoadAllAction, so a reload writes into
 * exactly the state the screen reads. Every state holder belongs to the caller, and this class
 * only keeps references to them.
 */
package com.brarorex.quanshe.ui.match

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.data.model.MatchQuota
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.theme.Gold
import com.brarorex.quanshe.ui.theme.Mist
import com.brarorex.quanshe.ui.theme.SurfaceDarker
import com.brarorex.quanshe.ui.theme.TextSecondary

import kotlinx.coroutines.CoroutineScope

/** 顶栏右侧：雷达开关 + 刷新按钮 */
internal class MatchScreenTopBarActions(
    private val radarOn: MutableState<Boolean>,
    private val ctx: Context,
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String>,
    private val cards: MutableState<List<MatchCard>>,
    private val quota: MutableState<MatchQuota>,
    private val likedMe: MutableState<List<MatchCard>>,
    private val mine: MutableState<List<MatchCard>>,
    private val mutual: MutableState<List<MatchCard>>,
    private val myCity: MutableState<String>
) {
    /**
     * As a RowScope extension, its children join the caller's row; the inner Row keeps the label
     * and switch together and vertically centred.
     */
    @Composable
    operator fun RowScope.invoke() {
        // 雷达开关，状态写入 match_prefs
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Text(
                "开启雷达",
                color = if (radarOn.value) Gold else TextSecondary,
                fontSize = 12.sp
            )
            Spacer(Modifier.width(6.dp))
            // checked comes from radarOn alone, so the switch only moves after the listener has
            // written the new value.
            Switch(
                checked = radarOn.value,
                onCheckedChange = RadarSwitchListener(ctx, radarOn),
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Gold,
                    checkedTrackColor = Gold.copy(alpha = 0.35f),
                    uncheckedThumbColor = Mist,
                    uncheckedTrackColor = SurfaceDarker
                ),
                modifier = Modifier.height(28.dp)
            )
        }
        Spacer(Modifier.width(4.dp))
        // Each tap launches a fresh loadAll, which sets loading to true and clears error before it
        // sends the requests.
        IconButton(
            onClick = LoadAllAction(
                scope, repo, loading, error, cards, quota, likedMe, mine, mutual, myCity
            )
        ) { Icon(Icons.Default.Refresh, "刷新") }
    }
}
