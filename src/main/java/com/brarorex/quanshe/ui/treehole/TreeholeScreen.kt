/*
 * Shows an anonymous post feed that lists posts with their replies, opens a reply box under one
 * post, lets the user delete their own posts and write new posts in a dialog. All screen state
 * lives in remembered Compose variables inside TreeholeScreen. Every successful post, reply or
 * delete calls refresh, which fetches the whole list again from the repository and replaces items.
 * The loading flag starts true and is cleared once the first fetch ends, whatever its result.
 * refreshTreeholeScreen runs the same fetch but takes the state holders as parameters.
 */
package com.brarorex.quanshe.ui.treehole

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.TreeholeItem
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Danger
import com.brarorex.quanshe.ui.theme.Divider
import com.brarorex.quanshe.ui.theme.Gold
import com.brarorex.quanshe.ui.theme.IceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDark
import com.brarorex.quanshe.ui.theme.TextPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 匿名树洞。
 */
@Composable
fun TreeholeScreen(onBack: (() -> Unit)? = null) {
    // The context is used for every Toast and to reach the repository through
    // appFrom().repository.
    val ctx = LocalContext.current
    val repo = ctx.appFrom().repository
    val scope = rememberCoroutineScope()
    // Starts empty, so no cards render until the first fetch succeeds; each successful fetch
    // replaces the whole list rather than merging.
    var items by remember { mutableStateOf<List<TreeholeItem>>(emptyList()) }
    // Nothing sets this back to true, so the progress bar appears only during the first load, not
    // during later refreshes.
    var loading by remember { mutableStateOf(true) }
    var composing by remember { mutableStateOf(false) }
    var draft by remember { mutableStateOf("") }
    // Holds the id of the one post whose reply box is open, or null for none; a single value means
    // at most one reply box is open at a time.
    var replyTo by remember { mutableStateOf<String?>(null) }
    // One reply buffer shared by all posts; it is cleared whenever a reply box opens so text does
    // not carry over between posts.
    var replyText by remember { mutableStateOf("") }

    // Launches the fetch and returns at once without waiting; on failure the previous items stay
    // on screen and only a Toast appears.
    val refresh: () -> Unit = {
        scope.launch {
            repo.treeholeList().onSuccess { items = it.items ?: emptyList() }
                .onFailure { Toast.makeText(ctx, it.message ?: "树洞读取失败", Toast.LENGTH_SHORT).show() }
            // Runs after either branch, because onSuccess and onFailure return the Result instead
            // of throwing.
            loading = false
        }
    }
    // The Unit key makes this run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { refresh() }

    Box(Modifier.fillMaxSize()) {
        // The 96dp bottom padding leaves room so the floating button, placed 24dp above the
        // bottom, does not cover the last card.
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
                .padding(top = 18.dp, bottom = 96.dp)
        ) {
            Text("匿名树洞", color = Gold, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Text(
                "说出来 · 没人知道是谁 · 每句真话都有人接",
                color = TextSecondary, fontSize = 12.sp
            )
            Spacer(Modifier.height(14.dp))
            // If the first fetch fails, loading becomes false with items still empty, so the
            // empty-feed message is shown rather than an error state.
            if (loading) {
                LinearProgressIndicator(Modifier.fillMaxWidth(), color = Gold)
            } else if (items.isEmpty()) {
                Text("树洞还是空的。第一句话由你来说。", color = TextSecondary, fontSize = 13.sp)
            }
            // The element is named it on purpose; inner lambdas such as onFailure and
            // onValueChange rebind it to a Throwable or a String.
            items.forEach { it ->
                Surface(
                    Modifier.fillMaxWidth().padding(bottom = 10.dp),
                    RoundedCornerShape(14.dp), color = SurfaceDark.copy(alpha = 0.6f)
                ) {
                    Column(Modifier.padding(14.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("匿名", color = TextSecondary, fontSize = 12.sp)
                            // The mood chip is drawn only when mood has non-whitespace text.
                            if (it.mood.isNotBlank()) {
                                Spacer(Modifier.width(6.dp))
                                Surface(shape = RoundedCornerShape(50), color = Gold.copy(alpha = 0.14f)) {
                                    Text(it.mood, fontSize = 12.sp)
                                }
                            }
                            Spacer(Modifier.weight(1f))
                            // ts is read as seconds; see fmt.
                            Text(fmt(it.ts), color = TextSecondary, fontSize = 11.sp)
                        }
                        Spacer(Modifier.height(8.dp))
                        Text(it.content, color = TextPrimary, fontSize = 15.sp, lineHeight = 22.sp)
                        Spacer(Modifier.height(10.dp))
                        it.replies.forEach { r ->
                            Row(Modifier.padding(bottom = 6.dp), verticalAlignment = Alignment.Top) {
                                // The official flag is checked first, so a reply that is both
                                // official and mine is labeled as the assistant; the fixed 64dp
                                // width keeps reply texts aligned.
                                val who = if (r.official) "小助手" else if (r.mine) "我（匿名）" else "匿名路人"
                                Text(
                                    who, color = if (r.official) Gold else TextSecondary,
                                    fontSize = 12.sp, fontWeight = FontWeight.Bold,
                                    modifier = Modifier.width(64.dp)
                                )
                                Text(r.content, color = TextPrimary, fontSize = 13.sp, modifier = Modifier.weight(1f))
                            }
                        }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                "回一句",
                                color = IceBlue, fontSize = 12.sp,
                                modifier = Modifier.clickable { replyTo = it.id; replyText = "" }
                            )
                            // The delete action is offered only for posts flagged as mine.
                            if (it.mine) {
                                Spacer(Modifier.width(16.dp))
                                Text(
                                    "删掉",
                                    color = Danger, fontSize = 12.sp,
                                    modifier = Modifier.clickable {
                                        scope.launch {
                                            // A successful delete does not remove the card
                                            // locally; the card disappears only when the following
                                            // refresh returns.
                                            repo.treeholeDelete(it.id)
                                                .onSuccess { refresh() }
                                                .onFailure {
                                                    // Here it is the Throwable from the failed Result,
                                                    // not the post.
                                                    Toast.makeText(ctx, it.message ?: "删除失败", Toast.LENGTH_SHORT).show()
                                                }
                                        }
                                    }
                                )
                            }
                        }
                        // The reply box and send button render only under the post whose id
                        // matches replyTo.
                        if (replyTo == it.id) {
                            Spacer(Modifier.height(6.dp))
                            OutlinedTextField(
                                value = replyText, onValueChange = { replyText = it },
                                modifier = Modifier.fillMaxWidth(),
                                placeholder = { Text("回一句") },
                                maxLines = 4,
                                minLines = 2,
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedBorderColor = Gold,
                                    unfocusedBorderColor = Divider
                                )
                            )
                            TextButton(onClick = {
                                if (replyText.isNotBlank()) scope.launch {
                                    repo.treeholeReply(it.id, replyText)
                                        .onSuccess { replyTo = null; replyText = ""; refresh() }
                                        .onFailure {
                                            Toast.makeText(ctx, it.message ?: "发送失败", Toast.LENGTH_SHORT).show()
                                        }
                                }
                            }) { Text("发送") }
                        }
                        Spacer(Modifier.height(4.dp))
                    }
                }
            }
        }
        // FAB
        Surface(
            Modifier.align(Alignment.BottomCenter).padding(bottom = 24.dp)
                .clickable { composing = true },
            RoundedCornerShape(50), color = Gold
        ) {
            Text("写一句")
        }

        if (composing) {
            // Dismissing closes the dialog but keeps draft, so reopening shows the earlier text;
            // draft is cleared only after a successful post.
            AlertDialog(
                onDismissRequest = { composing = false },
                confirmButton = { TextButton(onClick = {
                    if (draft.isNotBlank()) {
                        // Reached only for non-blank drafts; the dialog stays open with its text
                        // if the post fails.
                        scope.launch {
                            repo.treeholePost(draft)
                                .onSuccess { composing = false; draft = ""; refresh() }
                                .onFailure {
                                    Toast.makeText(ctx, it.message ?: "发送失败", Toast.LENGTH_SHORT).show()
                                }
                        }
                    }
                }) { Text("发送") } },
                dismissButton = { TextButton(onClick = { composing = false }) { Text("取消") } },
                title = { Text("完全匿名，站方也不会公开你的名字。") },
                text = {
                    Column {
                        Text("完全匿名，站方也不会公开你的名字。", color = TextSecondary, fontSize = 12.sp)
                        Spacer(Modifier.height(8.dp))
                        OutlinedTextField(
                            value = draft, onValueChange = { draft = it },
                            modifier = Modifier.fillMaxWidth(),
                            placeholder = { Text("写一句") },
                            maxLines = 8,
                            minLines = 4,
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedBorderColor = Gold,
                                unfocusedBorderColor = Divider
                            )
                        )
                        // Display only, recomputed from draft.length on each recomposition; for
                        // example, a 12-character draft shows 12/500.
                        Text(
                            "${draft.length}/500", color = TextSecondary, fontSize = 11.sp,
                            modifier = Modifier.align(Alignment.End)
                        )
                    }
                },
                containerColor = SurfaceDark
            )
        }
    }
}

/**
 * Multiplies the seconds value by 1000 to get milliseconds and formats it in the device's default
 * time zone; for example, ts = 60 gives "01-01 00:01" in UTC. A new formatter is built on each
 * call, so no instance is shared.
 */
private fun fmt(ts: Long): String =
    SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(ts * 1000L))

// The screen's refresh as a top-level helper for the post, reply and delete pieces: a null items
// field shows as an empty list, and loading ends whether the request succeeds or fails.
internal fun refreshTreeholeScreen(
    scope: CoroutineScope,
    repo: AppRepository,
    items: MutableState<List<TreeholeItem>>,
    ctx: Context,
    loading: MutableState<Boolean>,
) {
    // Returns without waiting for the fetch; callers must pass the same MutableState objects the
    // UI reads, and cancelling scope also cancels the fetch.
    scope.launch {
        repo.treeholeList().onSuccess { items.value = it.items ?: emptyList() }
            .onFailure { Toast.makeText(ctx, it.message ?: "树洞读取失败", Toast.LENGTH_SHORT).show() }
        // On failure the previous items value is left untouched.
        loading.value = false
    }
}
