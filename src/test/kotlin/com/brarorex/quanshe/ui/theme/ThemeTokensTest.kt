/*
 * Checks that the lowercase aliases gold and textPrimary, imported for Gold and TextPrimary, read
 * new values after ThemeState switches from dark to light, so they do not keep the value first
 * read.
 */
package com.brarorex.quanshe.ui.theme

import com.brarorex.quanshe.testing.AppTestRunner
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary

@RunWith(AppTestRunner::class)
class ThemeTokensTest {
    @Test
    fun lowercaseReadersFollowTheDayNightSwitch() {
        ThemeState.setDark(true)
        // The pair captures the dark values before the switch.
        val night = gold to textPrimary
        ThemeState.setDark(false)
        assertNotEquals(night.first, gold)
        assertNotEquals(night.second, textPrimary)
    }
}
