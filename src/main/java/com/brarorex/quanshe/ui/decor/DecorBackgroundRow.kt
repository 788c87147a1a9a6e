/*
 * Fills a lazy list with the background picker: one header item first, then one option per
 * built-in background. Each option is marked selected when its id matches prefs.background. It is
 * marked locked when DecorStore.canUse rejects its tier and id for the current membership flag. A
 * click hands the tier, gate target and pick action to requestPick, together with the shared
 * member and gate states.
 */
package com.brarorex.quanshe.ui.decor

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.ui.decor.ChatBgIdSelector as DecorBgItemKey
import com.brarorex.quanshe.ui.decor.PickChatBgAction as DecorBgPickAction

internal class DecorBackgroundRow(
    private val prefs: DecorationPrefs,
    private val pickBg: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val isMemberState: MutableState<Boolean>,
    private val ctx: Context,
    private val gateState: MutableState<DecorGate?>,
) : (LazyListScope) -> Unit {
    /**
     * Reading isMemberState.value inside each item lets lock badges recompose when membership
     * changes.
     */
    override fun invoke(lazyRow: LazyListScope) {
        lazyRow.item { DecorHeader(prefs, pickBg) }
        // Items are keyed by the DecorBgItemKey selector, so rows keep their identity when the
        // list changes.
        lazyRow.items(
            // Built-in backgrounds only; the "custom" entry is left out of the list.
            items = DECOR_BACKGROUNDS.filter { it.id != "custom" },
            key = DecorBgItemKey,
        ) { style ->
            BgOption(
                style = style,
                selected = prefs.background == style.id,
                locked = !DecorStore.canUse(style.tier, style.id, isMemberState.value),
                onClick = {
                    requestPick(
                        ctx, isMemberState, gateState, style.tier,
                        GateTarget.Bg(style), DecorBgPickAction(style),
                    )
                },
            )
        }
    }
}
