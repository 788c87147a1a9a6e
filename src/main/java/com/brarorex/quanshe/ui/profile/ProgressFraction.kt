/*
 * Callable returning progress divided by 100, so 45 gives 0.45f.
 */
package com.brarorex.quanshe.ui.profile

/**
 * 进度条用：0-100 → 0.0f-1.0f。
 */
internal class ProgressFraction(private val progress: Int) : () -> Float {
    override fun invoke(): Float = progress / 100f
}
