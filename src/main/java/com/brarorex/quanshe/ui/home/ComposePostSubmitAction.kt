/*
 * Publishes a composed post as a suspend function object. It reads the composer's Compose state
 * holders and calls one of three repository operations: domainPost when domainMode is set,
 * otherwise submit when review is on, otherwise newPost. Each result is reported with a toast.
 * Success leaves through onBack. Failure writes an inline message into failMsg and resets busy.
 * Besides failure, busy is reset only by the missing-contract-title check, never on success.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.Track
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.repository.AppRepository

internal class ComposePostSubmitAction(
    private val domainMode: Boolean,
    private val ctx: Context,
    private val repo: AppRepository,
    private val domainDid: String,
    private val domainCid: String,
    private val t: String,
    private val pollMap: Map<String, Any>,
    private val boardId: String,
    private val files: MutableState<List<Map<String, String>>>,
    private val contractOn: MutableState<Boolean>,
    private val contractTitle: MutableState<String>,
    private val busy: MutableState<Boolean>,
    private val contractReward: MutableState<Int>,
    private val contractHours: MutableState<Int>,
    private val flash: MutableState<Boolean>,
    private val named: MutableState<Boolean>,
    private val expireH: MutableState<Int>,
    private val onBack: () -> Unit,
    private val failMsg: MutableState<String?>,
    private val review: MutableState<Boolean>,
    private val burnN: MutableState<Int>,
    private val visible: MutableState<String?>,
    private val flashSec: MutableState<Int>,
    private val burnMode: MutableState<String>,
    private val viewMode: MutableState<String>,
    private val price: MutableIntState,
    private val fanPromo: MutableState<Boolean>,
    private val domainPromo: MutableState<Boolean>,
    private val topic: MutableState<String>,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        // The domain branch ends with its own return, so none of the corner-mode logic below runs
        // for domain posts.
        if (domainMode) {
            // 收集图片与视频地址
        val imgs = files.value.filter { it["kind"] == "image" }.mapNotNull { it["url"] }.filter { it.isNotBlank() }
        // Only the first video entry's URL is sent, and blank or missing URLs become "". For
        // example, two videos yield just the first one, and no video yields "".
        val vid = files.value.firstOrNull { it["kind"] == "video" }?.get("url")?.takeIf { it.isNotBlank() } ?: ""
            // 校验：勾了「挂契约」但没填标题 → 提示并复位 busy，不发布
            if (contractOn.value && contractTitle.value.isBlank()) {
                Toast.makeText(ctx, "请填写契约标题", Toast.LENGTH_SHORT).show()
                busy.value = false
                return
            }
            // 构造可选契约参数。
            val c = if (contractOn.value) mapOf(
                "title" to contractTitle.value.trim(),
                "reward" to contractReward.value,
                "hours" to contractHours.value,
            ) else null
            // contractConfig is null whenever the contract toggle is off. A trimmed, non-blank
            // title is guaranteed by the check above.
            val r = repo.domainPost(
                domainDid, domainCid, t, imgs, vid, flash.value, named.value, expireH.value, pollMap, contractConfig = c,
            )
            if (r.isSuccess) {
                Toast.makeText(ctx, if (contractOn.value) "契约已发布" else "已发布到领地", Toast.LENGTH_SHORT).show()
                onBack()
            } else r.exceptionOrNull()?.let { e ->
                val m = errMsg(e)
                Toast.makeText(ctx, m, Toast.LENGTH_SHORT).show()
                // 行内失败提示；错误文案为空时用默认文案
                failMsg.value = m.ifBlank { "发布到领地失败，稍后再试" }
                busy.value = false
            }
            return
        }
        // —— 角落（常规模式）——
        if (!review.value) {
            // State values are copied into locals before the suspending newPost call.
            val burn = burnN.value;val named0=named.value
            val vo=visible.value;val eh=expireH.value;val fl=flash.value;val fs=flashSec.value
            // burnMode picks where burnN goes. With "ntimes", burnN becomes focusBurnN. With
            // "nhours", burnN becomes concealHours. With "resident", focusConcealMode is null; any
            // other mode string is passed through as is. For example, mode "nhours" with burnN 3
            // gives focusConcealMode "nhours", focusBurnN null and concealHours 3.
            val mode=burnMode.value;val focus_n=if(mode=="ntimes")burn else null
            val focus_c=if(mode=="resident")null else mode
            val concealHours = if (mode == "nhours") burn else null
            val vm=viewMode.value;val pr=price.value;val topik = topic.value
        // Unlike review submissions, this call carries visibility, expiry, disappear, conceal,
        // pricing, topic, promotion and poll settings.
        val r = repo.newPost(
                content = t, point = boardId, named = named0, images = files.value,
                visibility = vo,
                expireMinutes = eh,
                disappearEnabled = fl, disappearDelaySec = fs,
                focusConcealMode = focus_c,
                focusBurnN = focus_n,
                concealHours = concealHours,
                viewMode = vm,
                price = pr, topic = topik, fanPromo = fanPromo.value,
                domainPromo = domainPromo.value, poll = pollMap,
            )
            if (r.isSuccess) {
                // 收费发帖给付费文案。
                Toast.makeText(ctx, if (price.value > 0) "已发布 · 收费 ${price.value} 契币" else "已发布", Toast.LENGTH_SHORT).show()
                // 发帖成功埋点。
                // 媒体分类：voice>video>image>text。
                val pMedia = when {
                    // The first matching case wins. A post with both voice and images logs as
                    // "voice". Any non-empty list without voice or video logs as "image", whatever
                    // the other kinds are.
                    files.value.any { it["kind"] == "voice" } -> "voice"
                    files.value.any { it["kind"] == "video" } -> "video"
                    files.value.isNotEmpty() -> "image"
                    else -> "text"
                }
                Track.log(
                    "post_publish",
                    "type" to pMedia,
                    "paid" to (price.value > 0),
                    "named" to named.value,
                )
                // The home feed's dirty flag is raised on both the newPost and submit success
                // paths, never on failure.
                HomeFeedState.dirty.value = true
                onBack()
            }
        // This runs only when the result holds an exception. It is independent of the success
        // block, so exactly one of the two acts.
        r.exceptionOrNull()?.let { e -> val m = errMsg(e); Toast.makeText(ctx, m, Toast.LENGTH_SHORT).show(); failMsg.value = m.ifBlank { "发布失败，稍后再试" }; busy.value = false }
        } else {
        // Review mode sends only the board, text and files. Poll, price, visibility and the other
        // options are not passed.
        val r = repo.submit(
            point = boardId, content = t, images = files.value,
        )
        if (r.isSuccess) {
            Toast.makeText(ctx, "投稿已提交，等待审核通过", Toast.LENGTH_SHORT).show()
            HomeFeedState.dirty.value = true
            onBack()
        }
        // Failure handling matches the normal post path; only the fallback text differs when
        // errMsg returns a blank message.
        r.exceptionOrNull()?.let { e -> val m = errMsg(e); Toast.makeText(ctx, m, Toast.LENGTH_SHORT).show(); failMsg.value = m.ifBlank { "投稿提交失败，稍后再试" }; busy.value = false }
        }
    }
}
