/*
 * Draws a tappable card for a lazy list that hides secondary entry points until the user opens it.
 * The expanded flag lives only in this composable. Each child card either sets the caller's
 * showVoiceSheet state or calls onOpen with a fixed route key. The class keeps its constructor
 * values and nothing else, so callers change behaviour by passing different callbacks or state.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/** 附属玩法（声音 / 雷达 / 创建资料）折叠：默认收起，点击展开。 */
internal class EncounterHomeMatchItem(
    private val onOpen: (String) -> Unit,
    private val myReady: Boolean,
    private val showVoiceSheet: MutableState<Boolean>,
) {
    /**
     * invoke is an extension on LazyItemScope, so it can only be called inside a lazy list item
     * block.
     */
    @Composable
    fun LazyItemScope.invoke() {
        // remember keeps the flag across recompositions only while this item stays composed, so a
        // disposed list item comes back collapsed.
        var moreExpanded by remember { mutableStateOf(false) }
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { moreExpanded = !moreExpanded },
            shape = RoundedCornerShape(14.dp),
            color = surfaceDark,
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "更多玩法 · 声音名片 / 人格雷达",
                        modifier = Modifier.weight(1f),
                        color = textSecondary,
                        fontSize = 12.sp,
                    )
                    Text(
                        text = if (moreExpanded) "收起 ▴" else "展开 ▾",
                        color = gold,
                        fontSize = 11.sp,
                    )
                }
                // The child cards are left out of composition entirely while collapsed, not just
                // hidden.
                if (moreExpanded) {
                    Spacer(Modifier.height(12.dp))
                    // This only raises the caller-owned flag; the code that owns showVoiceSheet
                    // decides what to display and when to reset it.
                    SoundMatchCard { showVoiceSheet.value = true }
                    Spacer(Modifier.height(10.dp))
                    RadarEntryCard { onOpen("smtest") }
                    // The profile hint and its spacer appear only while myReady is false.
                    if (!myReady) {
                        Spacer(Modifier.height(10.dp))
                        ProfileHintCard { onOpen("onboard") }
                    }
                }
            }
        }
    }
}
