package com.brarorex.quanshe.ui.gleipnir

/** 内环门节 */
internal data class InnerGate(
    val name: String,
    val desc: String,
    val done: Boolean,
    val progress: String
)
