/*
 * Renders the publish button for the post editor and checks the draft before handing it off to a
 * coroutine. On click, four checks run in order: text or an attachment is present, the poll is
 * complete when polling is on, a topic is set outside domain mode and review, and the text fits
 * the length limit. The first failing check shows a toast and stops. Otherwise it sets the busy
 * flag, clears the failure message and launches PublishPostBlock in the given scope with the
 * trimmed text, the built poll map and the shared state holders.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Publish button in the compose screen's top bar actions.
class PostTopBarActions(
    private val ctx: Context,
    private val domainMode: Boolean,
    private val lim: Int,
    private val scope: CoroutineScope,
    private val textDelegate: MutableState<String>,
    private val filesDelegate: MutableState<List<Map<String, String>>>,
    private val pollOnDelegate: MutableState<Boolean>,
    private val pollOptionsDelegate: MutableState<List<String>>,
    private val pollQuestionDelegate: MutableState<String>,
    private val pollMultiDelegate: MutableState<Boolean>,
    private val reviewDelegate: MutableState<Boolean>,
    private val topicDelegate: MutableState<String>,
    private val busyDelegate: MutableState<Boolean>,
    private val failMsgDelegate: MutableState<String?>,
    private val repo: AppRepository,
    private val domainDid: String,
    private val domainCid: String,
    private val boardId: String,
    private val contractOnDelegate: MutableState<Boolean>,
    private val contractTitleDelegate: MutableState<String>,
    private val contractRewardDelegate: MutableState<Int>,
    private val contractHoursDelegate: MutableState<Int>,
    private val flashDelegate: MutableState<Boolean>,
    private val namedDelegate: MutableState<Boolean>,
    private val expireHDelegate: MutableState<Int>,
    private val onBack: () -> Unit,
    private val burnNDelegate: MutableState<Int>,
    private val visibleDelegate: MutableState<String?>,
    private val flashSecDelegate: MutableState<Int>,
    private val burnModeDelegate: MutableState<String>,
    private val viewModeDelegate: MutableState<String>,
    private val priceDelegate: MutableIntState,
    private val fanPromoDelegate: MutableState<Boolean>,
    private val domainPromoDelegate: MutableState<Boolean>,
    private val uploadingDelegate: MutableState<Boolean>,
) {

    // The busy, uploading and review flags are read in this body, so the button's state and label
    // recompose when they change.
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Setting busy before the launch disables this button on the next recomposition, so later
        // taps cannot start a second publish.
        TextButton(
            onClick = {
                val content = textDelegate.value.trim()
                if (content.isEmpty() && filesDelegate.value.isEmpty()) {
                    // Content is trimmed first, so whitespace-only text counts as empty. A post
                    // with attachments but no text still passes.
                    Toast.makeText(ctx, "说点什么，或带上图/视频/语音", Toast.LENGTH_SHORT).show()
                    return@TextButton
                }
                val poll = if (pollOnDelegate.value) {
                    // Blank options are discarded. For example, [" A ", "", "B"] becomes ["A",
                    // "B"], which is enough for a poll.
                    val opts = pollOptionsDelegate.value.map { it.trim() }.filter { it.isNotEmpty() }
                    // A blank question or fewer than two usable options yields null instead of a
                    // partial poll map.
                    if (pollQuestionDelegate.value.isBlank() || opts.size < 2) null
                    else mapOf(
                        "question" to pollQuestionDelegate.value.trim(),
                        "options" to opts,
                        "multi" to pollMultiDelegate.value
                    )
                } else null
                if (pollOnDelegate.value && poll == null) {
                    // Poll is null with polling on only in the incomplete case above, so this
                    // check catches exactly that case.
                    Toast.makeText(ctx, "投票需填写问题且至少 2 个选项", Toast.LENGTH_SHORT).show(); return@TextButton
                }
                // 非圈子模式且不是审核时，必须先选话题
                if (!domainMode && !reviewDelegate.value && topicDelegate.value.isBlank()) {
                    // The check uses isBlank, so a topic made only of spaces counts as not chosen.
                    Toast.makeText(ctx, "请先选一个话题（#），方便同好找到你", Toast.LENGTH_SHORT).show(); return@TextButton
                }
                if (content.length > lim) {
                    // Length is counted in UTF-16 chars on the trimmed text. With lim 500, a
                    // 501-char post is rejected, while trailing spaces are ignored.
                    Toast.makeText(ctx, "动态请控制在 $lim 字以内", Toast.LENGTH_SHORT).show(); return@TextButton
                }
                busyDelegate.value = true; failMsgDelegate.value = null
                scope.launch(block = PublishPostBlock(domainMode, ctx, repo, domainDid, domainCid,
                    content, poll, boardId, filesDelegate, contractOnDelegate, contractTitleDelegate, busyDelegate,
                    contractRewardDelegate, contractHoursDelegate, flashDelegate, namedDelegate, expireHDelegate,
                    onBack, failMsgDelegate, reviewDelegate, burnNDelegate, visibleDelegate, flashSecDelegate,
                    burnModeDelegate, viewModeDelegate, priceDelegate, fanPromoDelegate, domainPromoDelegate,
                    topicDelegate))
            },
            // 提交中或上传中不许提交
            enabled = !busyDelegate.value && !uploadingDelegate.value,
        ) {
            // Busy takes precedence over review for the label. The text turns grey whenever the
            // button is disabled.
            Text(
                if (busyDelegate.value) "提交中…" else if (reviewDelegate.value) "提交审核" else "发布",
                color = if (busyDelegate.value || uploadingDelegate.value) textSecondary else iceBlue,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
