package com.brarorex.quanshe.ui.gleipnir

/** 成就：已达成 / 进行中 / 未解（锁） */
internal data class Achievement(
    val name: String,
    val desc: String,
    val state: AchievementState,
    val date: String = "",
    val progress: String = "",
)
