/*
 * Draws one step of a multi-step onboarding dialog: a progress bar, a pane for the current step,
 * and a row of footer buttons. The class keeps no state of its own. The step, the candidate list
 * and the followed set all come from the caller, and each user action goes back through a
 * callback, so the caller has to supply new values for the content to change. Footer handlers are
 * small callable classes wrapped in remember, so each handler object is reused across
 * recompositions while its callbacks stay the same.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker

internal class OnboardingDialogContent(
    private val step: OnboardStep,
    private val candidates: List<Pair<String, String>>,
    private val followed: Set<String>,
    private val onToggleFollow: (String) -> Unit,
    private val onDismiss: () -> Unit,
    private val onStep: (OnboardStep) -> Unit,
    private val onCompose: () -> Unit,
    private val onFinish: () -> Unit
) {
    @Composable
    fun Content() {
        Column(modifier = Modifier.padding(22.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Draws one bar per enum constant and colors gold every bar whose index is at or
                // below the current step's ordinal. For example, at ordinal 1 bars 0 and 1 are
                // gold and the later bars are dark.
                OnboardStep.values().forEachIndexed { index, _ ->
                    Box(modifier = Modifier.weight(1f).height(3.dp).clip(RoundedCornerShape(2.dp)).background(if (step.ordinal >= index) gold else surfaceDarker))
                }
            }
            Spacer(Modifier.height(22.dp))
            // Any other constant gets no pane here and no primary button in the footer.
            when (step) {
                OnboardStep.Rules -> RulesPane()
                OnboardStep.Follow -> FollowPane(candidates, followed, onToggleFollow)
                OnboardStep.FirstPost -> FirstPostPane()
                else -> Unit
            }
            Spacer(Modifier.height(22.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The skip button appears on every step and calls onDismiss directly.
                TextButton(onClick = onDismiss) { Text("跳过", fontSize = 12.sp) }
                Spacer(Modifier.weight(1f))
                when (step) {
                    OnboardStep.Rules -> PrimaryBtn("知道了", remember(onStep) { OnboardingDialogFollowStep(onStep) })
                    // The label shows the follow count, so three follows give "关注 3 人，下一步". With
                    // nothing followed a different label is shown, but both labels advance to
                    // FirstPost.
                    OnboardStep.Follow -> PrimaryBtn(if (followed.isEmpty()) "先逛逛" else "关注 ${followed.size} 人，下一步", remember(onStep) { OnboardingDialogFirstPostStep(onStep) })
                    OnboardStep.FirstPost -> {
                        // A single tap runs onCompose and then onFinish.
                        TextButton(onClick = remember(onCompose, onFinish) { OnboardingDialogFinish(onCompose, onFinish) }) { Text("现在去练笔", fontSize = 12.sp) }
                        Spacer(Modifier.width(8.dp))
                        PrimaryBtn("完成", onFinish)
                    }
                    else -> Unit
                }
            }
        }
    }
}
