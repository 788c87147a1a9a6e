/*
 * Checks that CrashRecovery.scheduleRestart returns false when its saved state already records two
 * restarts, the latest one second ago, running under a plain Application instead of the app's own.
 */
package com.brarorex.quanshe

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import com.brarorex.quanshe.testing.AppTestRunner
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class CrashRecoveryTest {
    @Test
    fun thirdRestartInsideTheWindowIsRefused() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Seeds the crash_recovery preferences: a last timestamp 1000 ms before now and a count of
        // 2.
        app.getSharedPreferences("crash_recovery", Context.MODE_PRIVATE).edit()
            .putLong("last_ts", System.currentTimeMillis() - 1_000).putInt("count", 2).commit()
        assertFalse(CrashRecovery.scheduleRestart(app))
    }
}
