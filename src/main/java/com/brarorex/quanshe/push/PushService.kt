/*
 * Runs a foreground service that keeps DmPushClient connected and turns its events into system
 * notifications. start and stop both deliver intents to onStartCommand. On ACTION_STOP it stops;
 * otherwise it posts the hold notification and starts two collectors in scope. One collector
 * forwards events to handle, and the other reposts the hold notification on each change in
 * connection state. onDestroy cancels both collectors and disconnects.
 */
package com.brarorex.quanshe.push

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.ServiceCompat

import com.brarorex.quanshe.data.SessionManager
import com.brarorex.quanshe.ui.messages.DmPush
import com.brarorex.quanshe.ui.messages.DmPushClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 保活前台服务：维持 DmPushClient 的实时连接，并把收到的推送展示成系统通知。
 *
 * - START_STICKY：被系统杀了会自动重建。
 * - 收到悄悄话时，若 App 在前台且正在和对方聊天，就不弹通知。
 */
class PushService : Service() {

    /**
     * SupervisorJob keeps one failing collector from cancelling the other; both run on IO.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var eventJob: Job? = null
    private var stateJob: Job? = null

    companion object {
        private const val ACTION_STOP = "com.brarorex.quanshe.push.STOP"
        const val EXTRA_TOKEN = "token"

        /**
         * A blank token does nothing. On O and later the service must call startForeground soon
         * after this, and onStartCommand does so on every start; failures to start are swallowed.
         */
        fun start(ctx: Context, token: String) {
            if (token.isBlank()) return
            val it = Intent(ctx, PushService::class.java).putExtra(EXTRA_TOKEN, token)
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ctx.startForegroundService(it)
                else ctx.startService(it)
            } catch (_: Throwable) { }
        }

        fun stop(ctx: Context) {
            // Stopping goes through onStartCommand rather than stopService, so the running
            // instance calls stopSelf itself.
            try { ctx.startService(Intent(ctx, PushService::class.java).setAction(ACTION_STOP)) } catch (_: Throwable) { }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_NOT_STICKY keeps the system from recreating a service that was asked to stop.
        if (intent?.action == ACTION_STOP) { stopSelf(); return START_NOT_STICKY }
        // A sticky restart delivers a null intent, so the token then comes from SessionManager; if
        // that also fails, the token is empty.
        val token = intent?.getStringExtra(EXTRA_TOKEN)?.takeIf { it.isNotBlank() }
            ?: runCatching { SessionManager(this).token }.getOrNull().orEmpty()
        // The channels must exist before the hold notification is posted on CH_HOLD.
        NotifyHelper.ensureChannels(this)
        // This runs even with an empty token, so the foreground requirement of
        // startForegroundService is met in every case.
        startForegroundCompat()

        if (token.isNotBlank()) {
            // Later starts reuse the running collector instead of adding a second one, which would
            // post every event twice.
            if (eventJob?.isActive != true) {
                eventJob = scope.launch {
                    DmPushClient.events.collect { ev -> handle(ev) }
                }
            }
            // 随连接状态刷新常驻通知（已连接 ↔ 重连中）
            if (stateJob?.isActive != true) {
                stateJob = scope.launch {
                    // Each emission reposts under HOLD_ID and replaces the text; the new text
                    // comes from connected.value, not from the emitted value.
                    DmPushClient.connected.collect { startForegroundCompat() }
                }
            }
            // Called on every start that has a token, including repeated starts.
            DmPushClient.connect(token)
        }
        // 粘性：被系统杀掉后自动重建
        return START_STICKY
    }

    override fun onDestroy() {
        eventJob?.cancel(); stateJob?.cancel(); scope.cancel()
        DmPushClient.disconnect()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?) = null

    private fun startForegroundCompat() {
        // Built from the current connected value; false gives the reconnecting text.
        val notif = NotifyHelper.holdNotification(this, DmPushClient.connected.value)
        try {
            // If the typed call throws, the untyped call below posts the same notification.
            ServiceCompat.startForeground(
                this, NotifyHelper.HOLD_ID, notif,
                android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } catch (_: Throwable) {
            // 失败时退回无 type 版本
            startForeground(NotifyHelper.HOLD_ID, notif)
        }
    }

    private fun handle(ev: DmPush) {
        // Only DMs can be muted. A DM is dropped when the app is in the foreground and activePeer
        // equals either the sender label or fromAnon. For example, fromNick A, fromAnon x1 and
        // activePeer x1 mute the DM even though from is A. Likes, comments and notices always
        // reach show.
        val from = ev.fromNick ?: ev.fromAnon
        val composing = DmPushClient.activePeer
        // 静音条件：App 在前台（后台不吞）且正在和发信人聊天
        val mutedByIsolation = DmPushClient.appForeground &&
                ev.evt == "dm" && from != null && (from == composing || ev.fromAnon == composing)
        if (!mutedByIsolation) {
            NotifyHelper.show(this, ev)
        }
    }
}
