/*
 * Loads one user's profile into many Compose state holders and supplies the pieces of the profile
 * screen: buttons, stat rows, chips, post cards and a relation-list dialog. reload starts five
 * independent coroutines on the caller's scope (profile, viewer, album, follow state, friend
 * state), and each writes its result into the matching MutableState as it arrives, in no fixed
 * order. Only the profile request touches the error and loading state, and only its success starts
 * the domain reload. The composables hold no state of their own except UserPostRow, which takes
 * the repository from the application context and keeps a flag so that one bump request runs at a
 * time.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.AlbumItem
import com.brarorex.quanshe.data.model.DetailPost
import com.brarorex.quanshe.data.model.LevelBadge
import com.brarorex.quanshe.data.model.MeResponse
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.common.Tokens
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.text.style.TextOverflow
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.util.fullUrl
import androidx.compose.material3.Surface
import androidx.compose.ui.window.Dialog
import com.brarorex.quanshe.data.model.FollowItem
import com.brarorex.quanshe.ui.theme.DomLine as domLine

internal fun reload(
    scope: CoroutineScope,
    repository: AppRepository,
    anon: String,
    postsState: MutableState<List<DetailPost>>,
    avatarState: MutableState<String?>,
    frameIdState: MutableState<String>,
    visitorsState: MutableState<Int>,
    targetNickState: MutableState<String?>,
    signState: MutableState<String?>,
    uidState: MutableState<String?>,
    likesState: MutableState<Int>,
    charmState: MutableState<Int>,
    wealthState: MutableState<Int>,
    photosCountState: MutableState<Int>,
    followingNState: MutableState<Int>,
    followersNState: MutableState<Int>,
    mutualNState: MutableState<Int>,
    domainDidState: MutableState<String>,
    domainOpenState: MutableState<Boolean>,
    generosityBadgeState: MutableState<String?>,
    peerLevelState: MutableState<LevelBadge?>,
    realPersonVerifiedState: MutableState<Boolean>,
    xpTagsState: MutableState<List<String>>,
    baseMetaState: MutableState<String>,
    branchLineState: MutableState<String>,
    errorState: MutableState<String?>,
    loadingState: MutableState<Boolean>,
    viewerState: MutableState<MeResponse?>,
    albumState: MutableState<List<AlbumItem>>,
    circleLockedState: MutableState<Int>,
    followingState: MutableState<Boolean>,
    friendStateState: MutableState<String>
) {
    // The profile request is the only one that ends loading, so the loading flag reflects this
    // request alone and not the album, follow or friend requests launched below.
    scope.launch {
        repository.profile(anon)
            .onSuccess { p ->
                postsState.value = p.posts ?: emptyList()
                avatarState.value = p.avatar
                // A null or blank frame id becomes the literal "none", so readers of frameIdState
                // always get a non-empty string.
                frameIdState.value = p.decorFrame?.takeIf { it.isNotBlank() } ?: "none"
                visitorsState.value = p.visitors ?: 0
                targetNickState.value = p.nick
                signState.value = p.signature?.takeIf { it.isNotBlank() }
                uidState.value = p.uid
                likesState.value = p.likesReceived ?: 0
                charmState.value = p.charm ?: 0
                wealthState.value = p.wealth ?: 0
                photosCountState.value = p.nPhotos ?: 0
                followingNState.value = p.followingN ?: 0
                followersNState.value = p.followersN ?: 0
                mutualNState.value = p.mutualN ?: 0
                // The domain reload runs as a sibling coroutine in the same scope and only after a
                // successful profile load; it does not block the assignments that follow.
                scope.launch { reloadDomain(repository, anon, domainDidState, domainOpenState) }
                // 等级徽章：generosity.level 的 icon 与 name
                generosityBadgeState.value = p.generosity?.level?.let { lv ->
                    listOfNotNull(
                        lv.icon?.takeIf { it.isNotBlank() },
                        lv.name?.takeIf { it.isNotBlank() }
                    ).joinToString(" ").takeIf { it.isNotBlank() }
                }
                // 对方经验等级 + 经验标签 + 真人认证
                peerLevelState.value = p.level
                // Null and false both count as not verified.
                realPersonVerifiedState.value = (p.realPersonVerified == true)
                // Blank tags are dropped, so a list of ["", "gamer"] is stored as ["gamer"], and a
                // missing list is stored as empty.
                xpTagsState.value = p.xpTags.orEmpty().filter { it.isNotBlank() }
                // 基本信息：性别、年龄、城市（无则省份）
                val genderRaw = p.gender?.takeIf { it.isNotBlank() }
                // Only "male" and "female" are matched, in any letter case, so "MALE" becomes "♂
                // 男"; any other non-blank value is shown exactly as sent.
                val genderLabel = genderRaw?.let {
                    when (it.lowercase()) {
                        "male" -> "♂ 男"
                        "female" -> "♀ 女"
                        else -> it
                    }
                }
                val ageLabel = p.age?.let { "$it 岁" }
                // The province is used only when the city is null; a blank city is dropped by the
                // filter on the next line and the province is not tried.
                val place = p.city ?: p.province
                // Missing parts are skipped rather than left as gaps, so gender "female", age 25
                // and province "Sichuan" give "♀ 女  ·  25 岁  ·  Sichuan", and no data at all gives
                // an empty string.
                val base = listOfNotNull(genderLabel, ageLabel, place?.takeIf { it.isNotBlank() })
                    .joinToString("  ·  ")
                baseMetaState.value = base
                // Joins the abbreviation and the full name, so "BJ" and "Beijing" give "BJ ·
                // Beijing", one of them gives just that one, and neither gives an empty string.
                val branch = listOfNotNull(
                    p.branchAbbr?.takeIf { it.isNotBlank() },
                    p.branchName?.takeIf { it.isNotBlank() }
                ).joinToString(" · ")
                branchLineState.value = branch
                // A successful load clears any message left by an earlier failed reload.
                errorState.value = null
            }
            .onFailure { e -> errorState.value = e.message ?: "加载失败" }
        // Runs after either branch, so loading ends on both success and failure.
        loadingState.value = false
    }

    // 当前登录用户信息
    scope.launch {
        // Failures of this and the following side requests are ignored, and their states keep
        // whatever values they held before.
        repository.me()
            .onSuccess { viewerState.value = it }
    }

    // 相册：照片列表与圈内锁定数
    scope.launch {
        repository.album(anon)
            .onSuccess { a ->
                albumState.value = a.items ?: emptyList()
                // A missing locked count is stored as 0.
                circleLockedState.value = a.circleLocked ?: 0
            }
    }
    // 关注状态
    scope.launch {
        repository.followState(anon)
            .onSuccess { followingState.value = (it.following == true) }
    }
    // 好友状态，缺省为 "none"
    scope.launch {
        // A missing state is stored as "none", the same default string used for the frame id.
        repository.friendState(anon)
            .onSuccess { friendStateState.value = it.state ?: "none" }
    }
}

// A button whose colours and border follow its primary, accent, danger and enabled flags.
@Composable
internal fun VolButton(
    text: String,
    modifier: Modifier = Modifier,
    primary: Boolean = false,
    accent: Boolean = false,
    danger: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val shape = androidx.compose.foundation.shape.RoundedCornerShape(Tokens.radiusChip)
    // The dimming reaches only the label colour; the background and border keep full opacity when
    // the button is disabled.
    val alpha = if (enabled) 1f else 0.45f
    // primary takes precedence over accent. danger has no background of its own, so a danger
    // button uses the neutral white gradient unless primary or accent is also set.
    val bg = when {
        primary -> Brush.horizontalGradient(listOf(gold.copy(alpha = 0.92f), Color(0xFFB98A2E)))
        accent -> Brush.horizontalGradient(listOf(gold.copy(alpha = 0.14f), gold.copy(alpha = 0.08f)))
        else -> Brush.horizontalGradient(listOf(Color.White.copy(alpha = 0.06f), Color.White.copy(alpha = 0.04f)))
    }
    // The order primary, danger, accent decides the colour when several flags are true; a button
    // that is both danger and accent gets the danger colour but the accent background.
    val content = when {
        primary -> Color(0xFF1A1400)
        danger -> Color(0xFFD97A7A)
        accent -> gold
        else -> textPrimary
    }
    val border = when {
        // A primary button has no outline; its solid gold gradient sets it apart.
        primary -> null
        danger -> BorderStroke(0.8.dp, Color(0xFFD97A7A).copy(alpha = 0.5f))
        accent -> BorderStroke(0.8.dp, gold.copy(alpha = 0.45f))
        else -> BorderStroke(0.8.dp, Color.White.copy(alpha = 0.10f))
    }
    Box(
        modifier = modifier
            .height(38.dp)
            .clip(shape)
            .background(bg)
            .let { if (border != null) it.border(border, shape) else it }
            .clickable(enabled = enabled) { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        // The label alpha is the colour's own alpha times the enabled factor, so a disabled white
        // label ends up at 0.45 alpha.
        Text(
            text,
            color = content.copy(alpha = content.alpha * alpha),
            fontSize = 13.sp,
            fontWeight = if (primary) FontWeight.Bold else FontWeight.Medium,
            maxLines = 1,
        )
    }
}

/**
 * Shows a bold value followed by a smaller secondary label on one line, for example "128" then
 * "followers", with the caller's modifier on the row.
 */
@Composable
fun MiniStat(label: String, value: String, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = value,
            color = textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = label,
            color = textSecondary,
            fontSize = 12.sp
        )
    }
}

/**
 * A filled chip uses the tint at 13% alpha behind tinted text, and an unfilled chip uses the
 * darker surface. Text that does not fit is cut to one line with an ellipsis.
 */
@Composable
internal fun MetaChip(text: String, tint: Color, filled: Boolean = false) {
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(Tokens.radiusChip))
            .background(
                if (filled) tint.copy(alpha = 0.13f) else surfaceDarker
            )
            .padding(horizontal = 9.dp, vertical = 4.dp),
        color = tint,
        fontSize = 11.sp,
        fontWeight = if (filled) FontWeight.SemiBold else FontWeight.Normal,
        letterSpacing = 0.2.sp,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

// Renders one post of a user's profile: its branch label, text, image or video tiles,
// and the action buttons below them.

@Composable
internal fun UserPostRow(
    post: DetailPost,
    onOpenPost: (String) -> Unit,
    onBump: (Boolean, Int) -> Unit,
    onImageClick: (List<String>, Int) -> Unit,
) = run {
    // The repository comes from the application object found through the current context, so this
    // card needs no repository parameter.
    val repository = appFrom(LocalContext.current).repository
    val appContext = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered per card; it stays true while a bump request is in flight so that repeated taps
    // do not send a second request.
    val bumping = remember { mutableStateOf(false) }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = surfaceDark),
    ) {
        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 16.dp)) {
            // Only the branch abbreviation feeds the label. A blank or missing abbreviation yields
            // an empty string, and the Text is still laid out.
            val label = listOfNotNull(post.branchAbbr)
                .filter { it.isNotBlank() }
                .joinToString(" · ")
            Text(label, color = mist, style = MaterialTheme.typography.labelSmall)
            if (!post.text.isNullOrEmpty()) {
                Spacer(Modifier.height(6.dp))
                // The non-null assertion follows the null-or-empty check just above.
                Text(post.text!!, color = textPrimary, style = MaterialTheme.typography.bodyMedium)
            }
            val files = post.files.orEmpty()
            if (files.isNotEmpty()) {
                Spacer(Modifier.height(8.dp))
                // Built from every non-video file, not only the three shown below, so the image
                // viewer can page through images that have no tile here.
                val resolvedImages = files
                    .filter { it.kind != "video" }
                    .mapNotNull { it.url.fullUrl() }
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // At most three files get a tile; any further files appear only through the
                    // image viewer.
                    files.take(3).forEach { f ->
                        val resolved = f.url.fullUrl()
                        // Branches are tried in order: video first, then any file whose URL
                        // resolves, then flash files. A non-video, non-flash file with no
                        // resolvable URL draws nothing.
                        when {
                            f.kind == "video" -> {
                                // A flash video counts as expired when its URL no longer resolves;
                                // any video tile opens the post instead of playing in place.
                                val expired = f.flash == true && resolved.isNullOrEmpty()
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(160.dp)
                                        .padding(horizontal = 2.dp)
                                        .clip(RoundedCornerShape(12.dp))
                                        .background(surfaceDarker)
                                        .clickable(onClick = UserPostRowOpenPost(post, onOpenPost)),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    Text(
                                        text = if (expired) "闪视频 · 点击查看" else "▶ 视频 · 点击播放",
                                        color = textSecondary,
                                        fontSize = 14.sp,
                                    )
                                }
                            }
                            !resolved.isNullOrEmpty() -> {
                                AsyncImage(
                                    model = resolved,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(160.dp)
                                        .padding(horizontal = 2.dp)
                                        .clip(RoundedCornerShape(12.dp))
                                        .clickable {
                                            // The tapped URL is looked up in the gallery list.
                                            // Files [video, A, B] give the gallery [A, B], so
                                            // tapping B opens index 1. If the URL is not found,
                                            // the -1 from indexOf is raised to 0.
                                            onImageClick(
                                                resolvedImages,
                                                resolvedImages.indexOf(resolved).coerceAtLeast(0),
                                            )
                                        },
                                    contentScale = ContentScale.Crop,
                                )
                            }
                            // Reached only by flash files whose URL did not resolve, so the real
                            // image is never shown here.
                            f.flash == true -> {
                                // Flash photo: blurred preview with a badge telling whether it has been destroyed.
                                val flashExpired = f.flashLeft.takeIf { it == 0.0 } != null
                                val blur = f.blur.fullUrl()
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(160.dp)
                                        .padding(horizontal = 2.dp)
                                        .clip(RoundedCornerShape(12.dp))
                                        .clickable(onClick = UserPostRowOpenPost(post, onOpenPost)),
                                    contentAlignment = Alignment.TopStart,
                                ) {
                                    // Falls back to a plain dark fill when the blurred preview URL
                                    // is missing or does not resolve.
                                    if (!blur.isNullOrEmpty()) {
                                        AsyncImage(
                                            model = blur,
                                            contentDescription = null,
                                            modifier = Modifier.fillMaxSize(),
                                            contentScale = ContentScale.Crop,
                                        )
                                    } else {
                                        Box(
                                            modifier = Modifier
                                                .fillMaxSize()
                                                .background(surfaceDarker)
                                        )
                                    }
                                    // The badge sits at the bottom-right corner over the preview,
                                    // using the Box's own alignment rather than the TopStart
                                    // default.
                                    Box(
                                        modifier = Modifier
                                            .align(Alignment.BottomEnd)
                                            .padding(6.dp)
                                            .clip(RoundedCornerShape(6.dp))
                                            .background(Color.Black.copy(alpha = 0.6f))
                                            .padding(horizontal = 6.dp, vertical = 2.dp),
                                    ) {
                                        Text(
                                            text = if (flashExpired) "已销毁" else "闪图",
                                            color = Color.White,
                                            fontSize = 11.sp,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Spacer(Modifier.height(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A post already marked as alerted, or a bump still in flight, makes the tap do
                // nothing.
                TextButton(onClick = {
                    if (post.alert == true || bumping.value) return@TextButton
                    bumping.value = true
                    scope.launch {
                        val fid = post.id
                        // The post's top flag is passed along with its id, and a null top flag is
                        // sent as false.
                        val r = repository.bumpPost(fid, post.top == true)
                        if (r.isSuccess) {
                            // The DetailPost object is changed in place, so the caller's copy of
                            // this post also sees the alert flag and the new count.
                            post.alert = true
                            // A null or negative count is treated as 0 before adding one, so null
                            // becomes 1 and 4 becomes 5.
                            post.nBumps = (post.nBumps ?: 0).coerceAtLeast(0) + 1
                            onBump(true, 1)
                        } else {
                            // On failure the post is left unchanged and the error message, or a
                            // default text, appears as a short toast using the context captured at
                            // composition.
                            android.widget.Toast.makeText(
                                appContext, r.exceptionOrNull()?.message ?: "上墙失败",
                                android.widget.Toast.LENGTH_SHORT,
                            ).show()
                        }
                        // Cleared on both success and failure, so the button accepts taps again
                        // after a failed bump.
                        bumping.value = false
                    }
                }) {
                    // The arrow is drawn in the secondary colour once the post is alerted, which
                    // marks it as already bumped.
                    Icon(
                        imageVector = Icons.Default.KeyboardArrowUp,
                        contentDescription = "上墙",
                        tint = if (post.alert == true) textSecondary else textPrimary,
                    )
                }
                // Shows the comment count next to the bump arrow, with a missing count shown as 0.
                Text("${post.nComments ?: 0}", color = textSecondary, style = MaterialTheme.typography.labelMedium)
                // The weighted spacer pushes the open button to the far end of the row.
                Spacer(Modifier.weight(1f))
                TextButton(onClick = UserPostRowOpenPostFromCard(post, onOpenPost)) {
                    Text("打开帖子")
                }
            }
        }
    }
}

/**
 * Shows the relation list in a modal dialog. Back presses and taps outside it call onDismiss, and
 * RelationListBody draws the title, items, loading, error and retry states inside a rounded,
 * bordered surface.
 */
@Composable
internal fun RelationListDialog(
    title: String,
    items: List<FollowItem>,
    loading: Boolean,
    error: String,
    onRetry: () -> Unit,
    onDismiss: () -> Unit,
    onOpenUser: (String) -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            shape = RoundedCornerShape(Tokens.radiusCard),
            color = surfaceDarker,
            border = BorderStroke(0.8.dp, domLine),
            modifier = Modifier.fillMaxWidth()
        ) {
            RelationListBody(title, items, loading, error, onDismiss, onRetry, onOpenUser)
        }
    }
}

// Treats a missing value as an empty string.
internal fun String?.cleanSensitive(): String = this ?: ""

/**
 * Returns the tag exactly as given, with no change.
 */
private fun neutralXpTag(t: String): String = t
