/*
 * Restarts the app after a crash, with a limit on how often this can happen. scheduleRestart keeps
 * a count and a timestamp in private SharedPreferences. It then posts a task to the main looper
 * that opens the app's launch activity in a new, cleared task and kills the current process.
 * noteHealthyLaunch sets the count back to zero once the new UI appears, so the limit only stops
 * fast repeated crashes.
 */
package com.brarorex.quanshe

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import kotlin.system.exitProcess

/**
 * 进程内崩溃自愈:崩溃时就地拉起 launcher 并结束当前进程。
 *   · 不会无限套娃:60s 内最多自愈 MAX_RESTARTS 次,防"秒崩→秒拉→秒崩"崩溃循环。
 */
object CrashRecovery {

    private const val TAG = "CrashRecovery"
    private const val PREFS = "crash_recovery"
    private const val KEY_CNT = "count"
    private const val KEY_TS = "last_ts"
    private const val MAX_RESTARTS = 2
    private const val WINDOW_MS = 60_000L

    /** 已安排过重启时不再重复安排。 */
    @Volatile private var inFlight = false

    /**
     * 进程内自愈:60s 内最多 [MAX_RESTARTS] 次。返回 true=已安排重启,
     * false=节流放弃。新 app 起来后由 [noteHealthyLaunch] 把计数归零。
     */
    fun scheduleRestart(app: Application): Boolean {
        // Returns early without touching the stored count, so a second crash in the same process
        // does not use up the restart budget.
        if (inFlight) return true // 已排过,本次让这条崩溃走到它
        val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        // The window runs from the last recorded restart, not the first. For example, with
        // restarts at 0s and 50s the count is 2, so a crash at 100s is refused, but one at 111s
        // starts again from 0.
        val cnt = if (now - prefs.getLong(KEY_TS, 0L) < WINDOW_MS) prefs.getInt(KEY_CNT, 0) else 0
        if (cnt >= MAX_RESTARTS) {
            Log.w(TAG, "too many restarts ($cnt) in window; giving up")
            return false
        }
        // The timestamp is rewritten on every restart, so the window moves forward each time.
        prefs.edit().putLong(KEY_TS, now).putInt(KEY_CNT, cnt + 1).apply()
        inFlight = true
        // 新开一个 FLAG_ACTIVITY_NEW_TASK 任务拉起 launcher,再 kill 本进程。
        Handler(Looper.getMainLooper()).post {
            try {
                app.packageManager.getLaunchIntentForPackage(app.packageName)?.let {
                    it.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_NO_ANIMATION
                    )
                    app.startActivity(it)
                }
            } catch (t: Throwable) {
                Log.e(TAG, "restart failed", t)
            } finally {
                // Runs in finally so the process still dies when there is no launch intent or when
                // startActivity throws.
                Process.killProcess(Process.myPid())
                exitProcess(0)
            }
        }
        // true only means the restart is posted; it runs later on the main thread.
        return true
    }

    /** 新 app 前台起来即清零计数(正常续命路径),让节流只约束"真·秒崩循环"。 */
    fun noteHealthyLaunch(activity: Activity) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putInt(KEY_CNT, 0).apply()
    }
}
