/*
 * Collects small helpers for the messages screen: function-type names, and factories that wrap
 * action classes for the thread pieces, time and key formatting for list rows, a mapper from a
 * push event to a DM message, and the coroutine routines that reload group and 1:1 threads and
 * drive task cards. The task routines that reach the server share one path: they send the request,
 * toast the error text on failure, and on success call reloadDmThread with the same state set, so
 * a new or changed card appears only through that reload. threadViewDrawTask and submitTaskDone
 * also raise taskBusy for the length of their request, and ThreadView reads it to disable task
 * buttons.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import coil.request.ImageRequest
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.DmIceView
import com.brarorex.quanshe.data.model.DmMessage
import com.brarorex.quanshe.data.model.DmTask
import com.brarorex.quanshe.data.model.GroupItem
import com.brarorex.quanshe.data.model.GroupMessage
import com.brarorex.quanshe.data.model.LevelBadge
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.fullUrl
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Names the thread pieces call for actions that stand in other files under their own names.
internal typealias PressAction = PressTargetSetter
internal typealias OpenMessageAction = MessageTapAction
internal typealias ViewImageAction = ImageUrlOpener
internal typealias FoldPressAction = PressTargetUpdater
internal typealias FoldViewingAction = ImageFoldOpener
internal typealias ChatBubbleContent = TaskActionHandler

/**
 * Each factory below returns the wrapping action object typed as a plain function, so the thread
 * pieces can pass it straight to onClick-style slots.
 */
internal fun messagePressAction(pm: GroupMessage, pressTargetG: MutableState<GroupMessage?>): () -> Unit =
    OpenPressTargetAction(pm, pressTargetG)

internal fun messageBubbleAction(
    m: GroupMessage, scope: CoroutineScope, rewTargetG: MutableState<GroupMessage?>, repo: AppRepository, gid: String,
    flashCountdown: MutableState<Boolean>, flashViewing: MutableState<GroupMessage?>, ctx: Context,
    showFlashPaywallG: MutableState<Boolean>,
): () -> Unit = FlashOpenAction(m, scope, rewTargetG, repo, gid, flashCountdown, flashViewing, ctx, showFlashPaywallG)

internal fun memberCardPicker(memberCard: MutableState<String?>): (String) -> Unit = MemberCardAction(memberCard)

internal fun foldViewingToggle(grpImgFoldViewing: MutableState<Pair<List<String>, Int>?>): (List<String>, Int) -> Unit =
    ImageFoldOpenAction(grpImgFoldViewing)

internal fun foldPressAction(pressTargetG: MutableState<GroupMessage?>): (GroupMessage) -> Unit = PressTargetAction(pressTargetG)

/** DropdownMenuItem text slots of the conversation list. */
internal object ComposableSingletonsMessagesScreenKt {
    val lambda12: @Composable () -> Unit = { DeleteChatTitle() }
}

/** Group message time: "HH:mm" today, "MM-dd HH:mm" before. */
internal fun formatGroupTime(ts: Double?): String {
    // Timestamps are in seconds; null, zero and negative values give an empty label rather than an
    // epoch time.
    if (ts == null || ts <= 0.0) return ""
    // Seconds become milliseconds with the fraction dropped, e.g. 12.75 gives 12750 ms.
    val d = Date((ts * 1000).toLong())
    val today = Calendar.getInstance()
    val c = Calendar.getInstance().apply { time = d }
    // Same day means the same year and day-of-year in the device's default time zone, so a message
    // sent a minute before local midnight shows its month and day once midnight has passed.
    val sameDay = today.get(Calendar.YEAR) == c.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)
    // A SimpleDateFormat is created on each call, and only sameDay picks the pattern.
    return SimpleDateFormat(if (sameDay) "HH:mm" else "MM-dd HH:mm", Locale.CHINA).format(d)
}

/**
 * The server id is the key when present; otherwise one is built from time and sender, e.g. ts 42
 * with no sender gives "m_42_", so two id-less messages with the same time and sender share a key.
 */
internal fun msgKey(m: DmMessage): String = m.id ?: "m_${m.ts ?: 0L}_${m.from.orEmpty()}"

/**
 * fullUrl is applied before loading, and the request is typed Any so it fits Coil's model
 * parameter.
 */
internal fun imageModel(ctx: Context, url: String): Any =
    ImageRequest.Builder(ctx).data(fullUrl(url)).crossfade(true).build()

/** A "dm" push as a message of the open thread; other pushes give null. */
internal fun DmPush.toMessage(): DmMessage? {
    // Only "dm" events that carry a non-blank id become messages, so the result always has an id
    // usable as a row key.
    if (evt != "dm" || id.isNullOrBlank()) return null
    // Pushed messages are marked as not mine; the sender name prefers fromNick over fromAnon, and
    // a missing type counts as "text".
    return DmMessage(
        id = id, from = fromNick ?: fromAnon, text = text, mine = false, type = type ?: "text", url = url,
        ts = ts.toLong(), flashKind = flashKind,
    )
}

/** Reloads the group list; a failed load keeps the old list. */
internal fun reloadGroupPane(
    scope: CoroutineScope,
    repo: AppRepository,
    loading: MutableState<Boolean>,
    groups: MutableState<List<GroupItem>>,
) {
    scope.launch {
        // The list is replaced as a whole on success; loading clears after either outcome.
        repo.groupList().onSuccess { groups.value = it }
        loading.value = false
    }
}

/** Reloads the 1:1 thread with peer into the thread states; a failed load leaves them as they were. */
internal fun reloadDmThread(
    scope: CoroutineScope,
    repo: AppRepository,
    peer: String,
    messages: MutableState<List<DmMessage>>,
    peerLevel: MutableState<LevelBadge?>,
    absCtrl: MutableState<Boolean>,
    iceView: MutableState<DmIceView?>,
    loading: MutableState<Boolean>,
) {
    scope.launch {
        // Each successful load replaces the whole message list rather than merging pushed messages
        // into it.
        repo.dmThread(peer).onSuccess { r ->
            messages.value = r.messages ?: emptyList()
            peerLevel.value = r.withLevel
            // A missing absoluteControl reads as false.
            absCtrl.value = r.absoluteControl == true
            // The ice view is overwritten only when the thread response carries one, so a view set
            // earlier by refreshIce survives a response without it.
            if (r.ice != null) iceView.value = r.ice
        }
        loading.value = false
    }
}

/** Draws one task card of [tier] for this thread; the card arrives as a message. */
internal fun threadViewDrawTask(
    scope: CoroutineScope,
    taskBusy: MutableState<Boolean>,
    repo: AppRepository,
    peer: String,
    taskDrawn: MutableState<DmTask?>,
    taskLeftCount: MutableState<Int?>,
    showTaskTier: MutableState<Boolean>,
    messages: MutableState<List<DmMessage>>,
    peerLevel: MutableState<LevelBadge?>,
    absCtrl: MutableState<Boolean>,
    iceView: MutableState<DmIceView?>,
    loading: MutableState<Boolean>,
    ctx: Context,
    tier: String,
) {
    // The tier dialog closes and taskBusy rises before the request starts, so the disabled buttons
    // stop a second draw while the first is in flight.
    showTaskTier.value = false
    taskBusy.value = true
    scope.launch {
        // On success, the drawn task and the daily remaining count go into the states that
        // ThreadView shows as the card-sent dialog and as the tier dialog's counter.
        repo.dmTaskDraw(peer, tier).onSuccess { r ->
            taskDrawn.value = r.task
            taskLeftCount.value = r.dailyLeft
            reloadDmThread(scope, repo, peer, messages, peerLevel, absCtrl, iceView, loading)
        }.onFailure { Toast.makeText(ctx, errMsg(it), Toast.LENGTH_SHORT).show() }
        // Clears once the draw request ends; the reload it started runs in its own coroutine and
        // may still be loading.
        taskBusy.value = false
    }
}

/** Task card buttons: "done" opens the proof dialog, the others go to the server at once. */
internal fun onTaskAction(
    scope: CoroutineScope,
    repo: AppRepository,
    peer: String,
    messages: MutableState<List<DmMessage>>,
    peerLevel: MutableState<LevelBadge?>,
    absCtrl: MutableState<Boolean>,
    iceView: MutableState<DmIceView?>,
    loading: MutableState<Boolean>,
    ctx: Context,
    taskDoneText: MutableState<String?>,
    taskDoneImg: MutableState<String?>,
    taskDoneTarget: MutableState<DmMessage?>,
    tm: DmMessage,
    ta: String,
) {
    // "done" does not reach the server here: it resets the proof text to empty and the image to
    // null, then sets the target, which opens the proof dialog whose submit goes through
    // submitTaskDone.
    if (ta == "done") {
        taskDoneText.value = ""
        taskDoneImg.value = null
        taskDoneTarget.value = tm
        return
    }
    // Every other action needs the message id; a card without one is ignored silently.
    val mid = tm.id ?: return
    scope.launch {
        // The server's optional tip is toasted before the reload starts.
        repo.dmTaskAct(peer, mid, ta).onSuccess { r ->
            r.tip?.let { Toast.makeText(ctx, it, Toast.LENGTH_SHORT).show() }
            reloadDmThread(scope, repo, peer, messages, peerLevel, absCtrl, iceView, loading)
        }.onFailure { Toast.makeText(ctx, errMsg(it), Toast.LENGTH_SHORT).show() }
    }
}

/** Sends the proof of a done task card, then reloads the thread. */
internal fun submitTaskDone(
    ctx: Context,
    scope: CoroutineScope,
    taskDoneTarget: MutableState<DmMessage?>,
    taskBusy: MutableState<Boolean>,
    taskDoneText: MutableState<String?>,
    taskDoneImg: MutableState<String?>,
    repo: AppRepository,
    peer: String,
    messages: MutableState<List<DmMessage>>,
    peerLevel: MutableState<LevelBadge?>,
    absCtrl: MutableState<Boolean>,
    iceView: MutableState<DmIceView?>,
    loading: MutableState<Boolean>,
) {
    // With no target, or a target without an id, nothing is sent and taskBusy stays as it was.
    val mid = taskDoneTarget.value?.id ?: return
    taskBusy.value = true
    scope.launch {
        // The note is trimmed and may be null or empty; the image is the uploaded URL, or null
        // when none was attached.
        repo.dmTaskAct(peer, mid, "done", taskDoneText.value?.trim(), taskDoneImg.value).onSuccess {
            // The target is cleared, and so the proof dialog closed, only on success; on failure
            // the dialog stays open with the typed note for another try.
            taskDoneTarget.value = null
            Toast.makeText(ctx, "已打卡", Toast.LENGTH_SHORT).show()
            reloadDmThread(scope, repo, peer, messages, peerLevel, absCtrl, iceView, loading)
        }.onFailure { Toast.makeText(ctx, errMsg(it), Toast.LENGTH_SHORT).show() }
        taskBusy.value = false
    }
}
