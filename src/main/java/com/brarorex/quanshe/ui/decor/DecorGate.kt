package com.brarorex.quanshe.ui.decor

/**
 * 装扮门槛的元数据：要求的 [tier]、要选的条目 [target]，以及用于复原的偏好 [restore]。
 */
internal data class DecorGate(
    val tier: DecorTier,
    val target: GateTarget,
    val restore: DecorationPrefs,
)
