/*
 * Stores the chosen card in openEnv, replacing any card already there; Compose readers of that
 * state recompose.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.MatchCard

/** 选中卡片即设为 openEnv。 */
internal class OpenEnvSelect(private val openEnv: MutableState<MatchCard?>) : Function1<MatchCard, Unit> {
  override fun invoke(it: MatchCard) {
    openEnv.value = it
  }
}
