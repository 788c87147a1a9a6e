/*
 * Shows recommended users as a list of cards. RecommendScreen owns five remembered state holders
 * plus a reload action built once from them; the action runs on first composition and from the
 * retry button. loadRecommend writes those holders from repo.recommend() inside a coroutine, and
 * on each recomposition the screen picks a spinner, an error, an empty text or the list.
 * RecommendCard renders one item and leaves the click action to its caller.
 */
package com.brarorex.quanshe.ui.recommend

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.RecommendItem
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.util.fullUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.Ink as ink
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/** 推荐的人：按存下的位置由近到远；点一张打开 TA 的狗牌空间。 */
@Composable
fun RecommendScreen(onApplyAction: (String) -> Unit) {
    val ctx = LocalContext.current
    val repo = ctx.appFrom().repository
    val scope = rememberCoroutineScope()
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf("") }
    val items = remember { mutableStateOf<List<RecommendItem>>(emptyList()) }
    val geoOn = remember { mutableStateOf(false) }
    val hint = remember { mutableStateOf("") }
    // remember keeps a single action for the screen's lifetime, so the first load and every retry
    // invoke the same object with the scope and holders captured here.
    val reload = remember { RecommendLoadAction(scope, ctx, repo, loading, error, items, geoOn, hint) }

    // Keyed on Unit, this effect runs once when the screen enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) { reload() }

    Column(Modifier.fillMaxSize().background(ink).padding(horizontal = 14.dp)) {
        Spacer(Modifier.height(14.dp))
        Text("推荐的人", color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        if (hint.value.isNotBlank()) {
            Text(hint.value, color = if (geoOn.value) iceBlue else mist, fontSize = 12.sp)
        }
        Spacer(Modifier.height(10.dp))
        val list = items.value
        // Branch order matters here. The spinner and the error view show only while the list is
        // empty, so a reload or a failed reload over existing items keeps the cards visible and
        // the error hidden. For example, loading true with 5 items falls through to the list
        // branch.
        when {
            loading.value && list.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = gold)
            }
            error.value.isNotBlank() && list.isEmpty() -> Column(
                Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(error.value, color = textSecondary, fontSize = 13.sp)
                Spacer(Modifier.height(12.dp))
                Button(onClick = reload) { Text("重试") }
            }
            list.isEmpty() -> Text("暂时没有可推荐的人", color = textSecondary, fontSize = 13.sp)
            else -> LazyColumn(
                contentPadding = PaddingValues(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                items(
                    count = list.size,
                    key = IndexedItemKey(RecommendItemKey, list),
                    contentType = IndexedItemType(list),
                ) { i -> IndexedItemContent(list, onApplyAction)(this, i) }
            }
        }
    }
}

/** 拉推荐列表，写回五个状态。失败只记错误文字，已有列表不动。 */
internal fun loadRecommend(
    scope: CoroutineScope,
    ctx: Context,
    repo: AppRepository,
    loading: MutableState<Boolean>,
    error: MutableState<String>,
    items: MutableState<List<RecommendItem>>,
    geoOn: MutableState<Boolean>,
    hint: MutableState<String>,
) {
    // The previous error is cleared before the request, so a successful retry leaves no stale
    // message. loading is reset after both the success and the failure path.
    scope.launch {
        loading.value = true
        error.value = ""
        // A null list becomes empty. geo counts as on only when it is exactly true, so null and
        // false both select the completeness hint and the grey color. If errMsg returns a blank
        // string, the fixed failure text is used instead.
        repo.recommend().onSuccess { r ->
            items.value = r.list.orEmpty()
            geoOn.value = r.geo == true
            hint.value = if (r.geo == true) "按距离由近到远" else "你没开位置共享，先按资料完整度推荐"
        }.onFailure { e ->
            error.value = errMsg(e).ifBlank { "加载失败" }
        }
        loading.value = false
    }
}

/** 一张推荐卡：头像、名字、性情、资料完成度与距离。 */
@Composable
internal fun RecommendCard(item: RecommendItem, onClick: () -> Unit) {
    // clickable comes before padding, so the padded area is part of the click target.
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(surfaceDark)
            .clickable(onClick = onClick).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(48.dp).clip(CircleShape).background(surfaceDarker), contentAlignment = Alignment.Center) {
            // When fullUrl returns null, the circle shows the first character of anon, else nick,
            // else "?". For example, a null anon with nick "Ace" shows "A", and an empty anon
            // string shows nothing.
            val url = fullUrl(item.avatar)
            if (url != null) AsyncImage(url, null, Modifier.size(48.dp), contentScale = ContentScale.Crop)
            else Text((item.anon ?: item.nick ?: "?").take(1), color = gold, fontSize = 18.sp)
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // anon wins over nick, with the fixed anonymous label as the last fallback, and
                // the name is cut to one line with an ellipsis.
                Text(
                    item.anon ?: item.nick ?: "匿名", color = textPrimary, fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
                // Only an exact true shows the VIP tag, and null is treated as false.
                if (item.member == true) { Spacer(Modifier.width(4.dp)); Text("VIP", color = gold, fontSize = 10.sp) }
            }
            item.disposal?.takeIf { it.isNotBlank() }?.let { Text(it, color = textSecondary, fontSize = 12.sp) }
            // For example, completed 80 renders as "资料完成 80%", and null adds no line.
            item.completed?.let { Text("资料完成 $it%", color = mist, fontSize = 11.sp) }
        }
        // Values under 1 print as "< 1 km" and others as the raw value followed by km; for
        // example, 0 gives "< 1 km". A null dist shows nothing.
        item.dist?.let { Text(if (it < 1) "< 1 km" else "$it km", color = iceBlue, fontSize = 12.sp) }
    }
}
