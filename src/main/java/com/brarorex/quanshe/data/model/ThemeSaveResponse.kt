/*
 * Gson-mapped theme save reply; ok and ui_theme both default to null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class ThemeSaveResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("ui_theme") val uiTheme: String? = null
)
