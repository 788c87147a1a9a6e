@file:JvmName("GlFontKt")

package com.brarorex.quanshe.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import com.brarorex.quanshe.R

/**
 * 衬线字族：Normal/Medium 用 regular 字体文件，SemiBold/Bold 用 bold 字体文件。
 */
val GlSerif: FontFamily = FontFamily(
    Font(R.font.gl_serif_regular, FontWeight.Normal),
    Font(R.font.gl_serif_regular, FontWeight.Medium),
    Font(R.font.gl_serif_bold, FontWeight.SemiBold),
    Font(R.font.gl_serif_bold, FontWeight.Bold),
)
