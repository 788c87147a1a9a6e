/*
 * Holds one lazily built SessionManager and an AppRepository over it for the whole process, and at
 * start sets up install id, tracking, a crash handler, decoration binding, notification channels
 * and group rooms.
 */
package com.brarorex.quanshe

import android.app.Application
import com.brarorex.quanshe.data.InstallId
import com.brarorex.quanshe.data.SessionManager
import com.brarorex.quanshe.data.Track
import com.brarorex.quanshe.data.remote.ApiClient
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.push.NotifyHelper
import com.brarorex.quanshe.ui.call.GroupRoomManager
import com.brarorex.quanshe.ui.decor.DecorStore

class QuansheApplication : Application() {

    // 整个进程共用一个 SessionManager（每次构造都要重建加密存储）
    val session: SessionManager by lazy { SessionManager(this) }
    val repository: AppRepository by lazy { AppRepository(ApiClient.create(session), session) }

    companion object {
        /** 当前页面路由（tab:Name / 子路由 / call/...） */
        @JvmField var currentRoute: String? = null

        fun setCurrentRoute(route: String) {
            currentRoute = route
        }
    }

    override fun onCreate() {
        super.onCreate()
        InstallId.init(this)
        Track.init(this, BuildConfig.FLAVOR)
        Track.log(Track.APP_OPEN)
        // 未捕获异常：先记一条并落盘，再交给 CrashRecovery 自愈；被节流时按系统默认崩溃
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // Only the exception's simple class name is logged. previous was captured before this
        // handler replaced it, so when it is null and no restart is scheduled, nothing else sees
        // the error.
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            Track.log(Track.CRASH_FATAL, "err" to e.javaClass.simpleName)
            Track.flush()
            if (!CrashRecovery.scheduleRestart(this)) previous?.uncaughtException(t, e)
        }
        // Passing repository forces its lazy chain, so session and API client exist once onCreate
        // returns.
        DecorStore.bind(repository)
        NotifyHelper.ensureChannels(this)
        GroupRoomManager.init(this)
    }
}
