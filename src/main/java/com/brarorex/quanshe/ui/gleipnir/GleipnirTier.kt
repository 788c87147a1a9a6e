package com.brarorex.quanshe.ui.gleipnir

/** Gleipnir 阶位。 */
data class GleipnirTier(val lv: Int, val name: String, val poem: String)
