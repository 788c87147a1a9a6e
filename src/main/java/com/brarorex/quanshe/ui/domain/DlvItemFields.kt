package com.brarorex.quanshe.ui.domain

// DomainLevelDialog reads a level row under these names; they map onto DlvItem's stats / next
// requirements (members, active30, contrib).
internal val DlvItem.location: String get() = name
internal val DlvItem.lv: Int get() = level
internal val DlvItem.nLv: DlvNeed? get() = next?.requirements?.contrib
internal val DlvItem.nowLv: Int get() = stats?.contrib ?: 0
internal val DlvItem.tab1: String? get() = next?.requirements?.members?.let { "人数" }
internal val DlvItem.need1: DlvNeed? get() = next?.requirements?.members
internal val DlvItem.now1: Int get() = stats?.members ?: 0
internal val DlvItem.tab2: String? get() = next?.requirements?.active30?.let { "月活" }
internal val DlvItem.need2: DlvNeed? get() = next?.requirements?.active30
internal val DlvItem.now2: Int get() = stats?.active30 ?: 0
