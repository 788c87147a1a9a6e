/*
 * Builds Android notification channels and posts system notifications for pushed events.
 * ensureChannels must run before anything is posted on Android 8+, because each builder names one
 * of the channel IDs below. show checks permission through canNotify, then routes each DmPush by
 * its evt to a channel and a per-thread notification id. Tapping a notification opens MainActivity
 * through pending, with the event's route string under EXTRA_ROUTE. holdNotification supplies the
 * silent ongoing notice that the foreground service keeps posted.
 */
package com.brarorex.quanshe.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build

import com.brarorex.quanshe.R
import com.brarorex.quanshe.ui.messages.DmPush

/**
 * 推送展示：通知通道 + 系统 Notification。
 *
 * 通道策略：私信、互动、公告通道带默认通知铃声 + 震动；
 *   - 私信与公告为 IMPORTANCE_HIGH，互动为 IMPORTANCE_DEFAULT；
 *   - 声音使用 AudioAttributes(USAGE_NOTIFICATION)；
 *   - 渠道 ID 带 _v2 后缀，创建前删除旧版通道。
 * 常驻连接通道为 IMPORTANCE_LOW，无声无震动。
 */
object NotifyHelper {
    /**
     * The system keeps a channel's sound, vibration and importance once it is created, so changing
     * those needs a new ID. That is why these IDs carry a suffix.
     */
    const val CH_DM = "gleipnir_dm_v2"
    const val CH_SOCIAL = "gleipnir_social_v2"
    const val CH_NOTICE = "gleipnir_notice_v2"
    const val CH_HOLD = "gleipnir_hold"              // 前台服务常驻通道（低打扰）
    /**
     * Base notification ids: DM ids fall in 11000..11999, social ids in 12000..12999 and notice
     * ids from 13000 up, so the three kinds never replace one another. HOLD_ID 9001 sits below all
     * of them.
     */
    private const val ID_DM = 11000
    private const val ID_SOCIAL = 12000
    private const val ID_NOTICE = 13000
    const val HOLD_ID = 9001
    /**
     * Intent extra key under which pending stores the route; any reader must use this same key.
     */
    const val EXTRA_ROUTE = "route"

    fun ensureChannels(ctx: Context) {
        // Channels exist only from API 26 (O); below that there is nothing to create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = ctx.getSystemService(NotificationManager::class.java) ?: return
        // 清掉旧版通道
        listOf("gleipnir_dm", "gleipnir_social", "gleipnir_notice").forEach {
            // Each deletion is wrapped on its own, so one failure stops neither the other
            // deletions nor the channel creation below.
            try { nm.deleteNotificationChannel(it) } catch (_: Exception) { }
        }
        // 默认通知铃声 + 震动模式
        val notifSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val attrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        // Vibration pattern in milliseconds: wait 0, buzz 120, pause 80, buzz 180.
        val vibe = longArrayOf(0, 120, 80, 180)
        // By default a channel gets the notification ringtone and the vibe pattern. Pass sound =
        // null and vibrate = false for a silent channel, or pass pattern to override the rhythm.
        fun ch(id: String, name: String, importance: Int, desc: String,
               sound: Uri? = notifSound, vibrate: Boolean = true, pattern: LongArray? = null) =
            NotificationChannel(id, name, importance).apply {
                description = desc
                setSound(sound, attrs)
                if (vibrate) { enableVibration(true); vibrationPattern = pattern ?: vibe }
                else enableVibration(false)
            }
        // Creating a channel whose ID already exists keeps the user's settings for it, so repeated
        // calls on each service start only refresh names and descriptions.
        nm.createNotificationChannels(listOf(
            ch(CH_DM, "悄悄话（私信）", NotificationManager.IMPORTANCE_HIGH, "收到新的悄悄话时提醒"),
            ch(CH_SOCIAL, "赞与评论", NotificationManager.IMPORTANCE_DEFAULT, "有人赞你、评论你或回复你时提醒"),
            ch(CH_NOTICE, "站方公告", NotificationManager.IMPORTANCE_HIGH, "站方发布公告时提醒"),
            ch(CH_HOLD, "实时连接", NotificationManager.IMPORTANCE_LOW, "保持与 Gleipnir 的实时连接，以便及时收到消息", sound = null, vibrate = false),
        ))
    }

    /** 是否允许发通知 */
    fun canNotify(ctx: Context): Boolean {
        // API 33 added the runtime POST_NOTIFICATIONS permission; on older versions only the
        // app-level switch checked below applies.
        if (Build.VERSION.SDK_INT >= 33) {
            val granted = androidx.core.content.ContextCompat.checkSelfPermission(
                ctx, android.Manifest.permission.POST_NOTIFICATIONS) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED
            if (!granted) return false
        }
        // Even with the permission granted, the user can turn off all notifications for the app,
        // and this reports that.
        return androidx.core.app.NotificationManagerCompat.from(ctx).areNotificationsEnabled()
    }

    /** 前台服务常驻的“保持连接”通知 */
    fun holdNotification(ctx: Context, connected: Boolean): Notification {
        // Request code 1 is below every push id (the lowest is 11000), so this PendingIntent never
        // merges with a push notification's. The empty route carries no destination.
        val open = pending(ctx, "", 1)
        return androidx.core.app.NotificationCompat.Builder(ctx, CH_HOLD)
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setContentTitle("Gleipnir 实时消息")
            .setContentText(if (connected) "已连接，消息即时送达" else "正在重连…")
            .setContentIntent(open).setOngoing(true)
            .setCategory(androidx.core.app.NotificationCompat.CATEGORY_SERVICE)
            .setPriority(androidx.core.app.NotificationCompat.PRIORITY_LOW)
            // 静音：常驻通知不响铃、不震动
            .setSound(null).setVibrate(null)
            .build()
    }

    /** 把一条推送展示成系统通知 */
    fun show(ctx: Context, ev: DmPush) {
        // Without permission the event is dropped, not queued.
        if (!canNotify(ctx)) return
        val nm = androidx.core.app.NotificationManagerCompat.from(ctx)
        // Any evt other than the five handled below posts nothing.
        when (ev.evt) {
            "dm" -> {
                if (!ev.kind.isNullOrBlank()) return      // 带 kind 的消息不弹通知
                // The sender label prefers the nickname, then the anonymous name; with neither,
                // the message is dropped.
                val from = ev.fromNick ?: ev.fromAnon ?: return
                // 已知消息类型给占位文案，其余用文本；空白时兜底
                val text = (when (ev.type) {
                    "img" -> "[图片]"
                    "gift" -> "[礼物]"
                    "flash" -> "[闪图]"
                    "image" -> "[图片]"
                    "video" -> "[视频]"
                    "voice" -> "[语音]"
                    else -> ev.text
                } ?: "").ifBlank { "[新消息]" }
                // Keeping the low 10 bits of the sender hash, wrapped to stay below the social range,
                // gives an offset of 0..999 (0x12345 and 0x3FF is 837, so id 11837). The same sender
                // always gets the same id, so a newer message replaces the older one.
                val id = ID_DM + ((from.hashCode() and 0x3FF) % (ID_SOCIAL - ID_DM))
                // The title is the sender and the text is the mapped summary. Type voice shows
                // [语音], while a plain message whose text is null or blank shows [新消息]. The request
                // code equals id, so each sender's tap intent keeps its own route.
                nm.notify(id, androidx.core.app.NotificationCompat.Builder(ctx, CH_DM)
                    .setSmallIcon(R.drawable.ic_stat_notify)
                    .setContentTitle(from)
                    .setContentText(text)
                    .setStyle(androidx.core.app.NotificationCompat.BigTextStyle().bigText(text))
                    .setContentIntent(pending(ctx, ev.route, id))
                    .setAutoCancel(true).setCategory(androidx.core.app.NotificationCompat.CATEGORY_MESSAGE)
                    .setPriority(androidx.core.app.NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(androidx.core.app.NotificationCompat.DEFAULT_ALL)
                    .build())
            }
            "like", "comment", "reply" -> {
                // Only like, comment and reply enter this branch, so the else case here is always
                // comment.
                val label = when (ev.evt) { "like" -> "新的赞"; "reply" -> "新的回复"; else -> "新的评论" }
                // The actor label prefers actorAnon over actor, then falls back to 有人.
                val who = ev.actorAnon ?: ev.actor ?: "有人"
                // The body is cut to its first 60 characters; a missing body becomes empty and is
                // later shown as 点开看看.
                val body = ev.body?.take(60) ?: ""
                // Notifications are grouped by pid, so events on the same pid replace one another.
                // A null pid counts as hash 0, so all pid-less events share id 12000; a pid hash
                // of 0x12345 gives 837 and id 12837.
                val id = ID_SOCIAL + (((ev.pid?.hashCode() ?: 0) and 0x3FF) % (ID_NOTICE - ID_SOCIAL))
                // A title sent with the event overrides the built one; without it, actorAnon X
                // with evt like gives X 新的赞.
                nm.notify(id, androidx.core.app.NotificationCompat.Builder(ctx, CH_SOCIAL)
                    .setSmallIcon(R.drawable.ic_stat_notify)
                    .setContentTitle(ev.title ?: "$who $label")
                    .setContentText(body.ifBlank { "点开看看" })
                    .setStyle(androidx.core.app.NotificationCompat.BigTextStyle().bigText(body.ifBlank { "点开看看" }))
                    .setContentIntent(pending(ctx, ev.route, id))
                    .setAutoCancel(true).setCategory(androidx.core.app.NotificationCompat.CATEGORY_SOCIAL)
                    .setPriority(androidx.core.app.NotificationCompat.PRIORITY_DEFAULT)
                    .setDefaults(androidx.core.app.NotificationCompat.DEFAULT_ALL)
                    .build())
            }
            "notice" -> {
                // The notice body is cut to 80 characters, with a stock line when the body is
                // absent.
                val body = ev.body?.take(80) ?: "站方发布了新公告"
                // Unlike the other two kinds there is no modulo here, so ids run from 13000 to
                // 14023; a null pid maps to 13000.
                val id = ID_NOTICE + ((ev.pid?.hashCode() ?: 0) and 0x3FF)
                nm.notify(id, androidx.core.app.NotificationCompat.Builder(ctx, CH_NOTICE)
                    .setSmallIcon(R.drawable.ic_stat_notify)
                    .setContentTitle(ev.title ?: "站方公告")
                    .setContentText(body)
                    .setStyle(androidx.core.app.NotificationCompat.BigTextStyle().bigText(body))
                    .setContentIntent(pending(ctx, ev.route, id))
                    .setAutoCancel(true)
                    .setPriority(androidx.core.app.NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(androidx.core.app.NotificationCompat.DEFAULT_ALL)
                    .build())
            }
        }
    }

    /**
     * Each distinct reqCode yields its own PendingIntent. With FLAG_UPDATE_CURRENT, a later call
     * using the same reqCode rewrites the route extra of the existing one, which is why callers
     * pass the notification id. FLAG_IMMUTABLE is required for PendingIntents from API 31.
     */
    private fun pending(ctx: Context, route: String?, reqCode: Int): PendingIntent {
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity instead of stacking a new one;
        // NEW_TASK allows the launch from a non-activity context.
        val intent = Intent(ctx, com.brarorex.quanshe.MainActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra(EXTRA_ROUTE, route)
        return PendingIntent.getActivity(ctx, reqCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
