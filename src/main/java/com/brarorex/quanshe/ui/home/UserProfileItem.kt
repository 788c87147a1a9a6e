/*
 * Builds the profile header for another user as one LazyColumn item: avatar and frame, nickname
 * and level, stat cells, signature and tags, then follow, message, contract, domain, friend, gift
 * and moderation controls. The caller owns all state and passes it in as MutableState holders. The
 * item reads them to draw and writes them from click handlers, including coroutines launched on
 * the passed scope that call AppRepository. Relation-cell taps fill relationWhich, relationItems,
 * relationErr and relationLoading for an outer list to show. Avatar taps fill viewerUrls and
 * viewerIndex. The follow and friend buttons share busy, so each is disabled while either one's
 * request is in flight.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.R
import com.brarorex.quanshe.data.model.DetailPost
import com.brarorex.quanshe.data.model.FollowItem
import com.brarorex.quanshe.data.model.LevelBadge
import com.brarorex.quanshe.data.model.MeResponse
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.common.GoldVerifyBadge
import com.brarorex.quanshe.ui.common.LevelBadgeChip
import com.brarorex.quanshe.ui.common.Tokens
import com.brarorex.quanshe.ui.decor.DecorationState
import com.brarorex.quanshe.ui.decor.avatarFrame
import com.brarorex.quanshe.ui.decor.decorFrame
import com.brarorex.quanshe.ui.gleipnir.GleipnirStatPanel
import com.brarorex.quanshe.ui.theme.Divider as divider
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.util.fullUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// UserProfileScreen 的资料信息 LazyItem -----------------------
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun LazyItemScope.UserProfileItem(avatar: MutableState<String?>, viewerUrls: MutableState<List<String>>, viewerIndex: MutableState<Int>, realVerified: MutableState<Boolean>, anon: String, posts: MutableState<List<DetailPost>>, nFollowers: MutableState<Int>, nFollowing: MutableState<Int>, nVisitors: MutableState<Int>, nLikes: MutableState<Int>, nMutual: MutableState<Int>, nPhotos: MutableState<Int>, relationWhich: MutableState<String?>, relationItems: MutableState<List<FollowItem>>, relationErr: MutableState<String?>, relationLoading: MutableState<Boolean>, scope: CoroutineScope, repo: AppRepository, baseMeta: MutableState<String>, branchText: MutableState<String>, xpTags: MutableState<List<String>>, sign: MutableState<String?>, genBadge: MutableState<String?>, onOpenDm: (String) -> Unit, following: MutableState<Boolean>, busy: MutableState<Boolean>, frameId: MutableState<String>, targetNick: MutableState<String?>, peerLevel: MutableState<LevelBadge?>, uid: MutableState<String?>, charm: MutableState<Int>, wealth: MutableState<Int>, ctx: Context, domainDid: MutableState<String>, domainOpen: MutableState<Boolean>, onOpenDomain: (String) -> Unit, friendState: MutableState<String>, showGift: MutableState<Boolean>, me: MutableState<MeResponse?>, banBusy: MutableState<Boolean>): Unit = Column(Modifier.fillMaxWidth()) {
            // fullUrl may give null or an empty string. In both cases the default drawable is
            // shown and tapping the avatar does nothing.
            val avUrl = fullUrl(avatar.value)
            // The chosen frame decides two things: what avatarFrame draws around the 96dp box, and
            // how much of that box the photo may use.
            val avFrame = decorFrame(frameId.value)
            // —— 头像：avatarFrame 头像框（动态效果可关）——
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                // This 96dp box bounds the frame, the clipped photo and the verify badge. The
                // badge aligns to this box's corner, not the photo's.
                Box(Modifier.size(96.dp).avatarFrame(avFrame, DecorationState.prefs.effects), contentAlignment = Alignment.Center) {
                    // With a frame image (resName not null), the photo fills 0.54 of the box,
                    // about 52dp of 96dp, leaving room for the frame art. Without one it fills all
                    // 96dp. A tap opens the viewer with a one-element list starting at index 0.
                    Box(
                        modifier = Modifier.fillMaxSize(if (avFrame.resName != null) 0.54f else 1f).clip(CircleShape).clickable { if (!avUrl.isNullOrEmpty()) { viewerUrls.value = listOf(avUrl); viewerIndex.value = 0 } },
                        contentAlignment = Alignment.Center,
                    ) {
                        // The same URL test decides both whether this image loads and whether the
                        // tap above opens the viewer.
                        if (!avUrl.isNullOrEmpty()) {
                            AsyncImage(model = avUrl, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                        } else {
                            // The fallback is clipped to a circle again on its own, and it is the
                            // only avatar branch with a content description.
                            Image(painter = painterResource(R.drawable.ic_avatar_default), contentDescription = "默认头像", modifier = Modifier.fillMaxSize().clip(CircleShape), contentScale = ContentScale.Crop)
                        }
                    }
                    // The badge is shifted 2dp right and 2dp up, so it sits partly past the box's
                    // top-right corner.
                    if (realVerified.value) {
                        GoldVerifyBadge(modifier = Modifier.align(Alignment.TopEnd).offset(x = 2.dp, y = (-2).dp), size = 19.dp)
                    }
                }
                Spacer(Modifier.height(10.dp))
                // 昵称 / 等级
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                    // When the nickname has not arrived (null), the anon handle is shown instead,
                    // cut to one ellipsized line.
                    Text(targetNick.value ?: anon, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, color = textPrimary, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    Spacer(Modifier.width(6.dp))
                    // peerLevel is passed as is, null included, and the chip's own code handles
                    // the missing case.
                    LevelBadgeChip(peerLevel.value)
                }
                Spacer(Modifier.height(6.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The Row stays in the layout but is empty when uid is null or blank. In that
                    // case no Gleipnir number chip appears.
                    if (!uid.value.isNullOrBlank()) MetaChip("Gleipnir号 ${uid.value}", iceBlue, true)
                }
            }
            Spacer(Modifier.height(12.dp))
            // nLikes feeds both this panel's affection value and the 获赞 cell below. wealth is
            // shown only here, as sovereignty.
            GleipnirStatPanel(charm = charm.value, affection = nLikes.value, sovereignty = wealth.value, modifier = Modifier.padding(horizontal = 16.dp))
            Spacer(Modifier.height(12.dp))
                    // —— 统计格：3 + 4 ——
                    // 总关注 / 总粉丝 / 互粉  +  总获赞 / 总访客 / 总说说 / 总照片
                    // 点 关注 / 粉丝 / 互粉 → 加载对应关系列表
                    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.Top) {
                        // All three relation cells follow the same order. First the tag is set,
                        // then the old items and error are cleared and loading is turned on, and
                        // only then does the fetch start, keyed by targetNick (an empty string
                        // when null). Every write after the await checks that relationWhich still
                        // equals this cell's tag. For example, if 粉丝 is tapped while the 关注 fetch
                        // is pending, the late following result no longer matches. It then neither
                        // replaces the followers list nor clears the followers' loading flag.
                        MiniStat("关注", nFollowing.value.toString(), Modifier.weight(1f).clickable { relationWhich.value = "following"; relationItems.value = emptyList(); relationErr.value = null; relationLoading.value = true; scope.launch { try { val items = repo.followingListByNick(targetNick.value.orEmpty()).items; if (relationWhich.value == "following") { relationItems.value = items; relationErr.value = null } } catch (e: Exception) { if (relationWhich.value == "following") relationErr.value = e.message ?: e.toString() } finally { if (relationWhich.value == "following") relationLoading.value = false } } })
                        // Same pattern for the "followers" tag. On failure the error text is the
                        // exception message, or its toString when the message is null.
                        MiniStat("粉丝", nFollowers.value.toString(), Modifier.weight(1f).clickable { relationWhich.value = "followers"; relationItems.value = emptyList(); relationErr.value = null; relationLoading.value = true; scope.launch { try { val items = repo.followerListByNick(targetNick.value.orEmpty()).items; if (relationWhich.value == "followers") { relationItems.value = items; relationErr.value = null } } catch (e: Exception) { if (relationWhich.value == "followers") relationErr.value = e.message ?: e.toString() } finally { if (relationWhich.value == "followers") relationLoading.value = false } } })
                        // Same pattern for the "mutual" tag, using mutualListByNick.
                        MiniStat("互粉", nMutual.value.toString(), Modifier.weight(1f).clickable { relationWhich.value = "mutual"; relationItems.value = emptyList(); relationErr.value = null; relationLoading.value = true; scope.launch { try { val items = repo.mutualListByNick(targetNick.value.orEmpty()).items; if (relationWhich.value == "mutual") { relationItems.value = items; relationErr.value = null } } catch (e: Exception) { if (relationWhich.value == "mutual") relationErr.value = e.message ?: e.toString() } finally { if (relationWhich.value == "mutual") relationLoading.value = false } } })
                    }
                    Spacer(Modifier.height(8.dp))
                    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.Top) {
                        // The four cells in this row have no click handler. Each cell gets weight
                        // 1, so each takes a quarter of the padded width.
                        MiniStat("获赞", nLikes.value.toString(), Modifier.weight(1f))
                        MiniStat("访客", nVisitors.value.toString(), Modifier.weight(1f))
                        // 说说 counts the posts currently held in the posts list. The other cells
                        // show the Int values passed in.
                        MiniStat("说说", posts.value.size.toString(), Modifier.weight(1f))
                        MiniStat("照片", nPhotos.value.toString(), Modifier.weight(1f))
                    }
                    Spacer(Modifier.height(10.dp))

                    // —— 签名 / xp 标签 / 基础信息 / 分支与代际徽章 ——
                    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp), horizontalAlignment = Alignment.Start) {
                        // A null or blank signature shows the placeholder in the secondary colour.
                        // Otherwise the text goes through cleanSensitive and uses the primary
                        // colour. Both tests use the raw sign value, so text and colour always
                        // agree.
                        Text(
                            (sign.value?.takeIf { it.isNotBlank() }?.cleanSensitive() ?: "这个人很懒，什么都没写…"),
                            style = MaterialTheme.typography.bodyMedium,
                            color = if (!sign.value.isNullOrBlank()) textPrimary else textSecondary,
                        )
                        Spacer(Modifier.height(7.dp))
                        // The tag block and its trailing spacer are skipped together when there
                        // are no tags, so no empty gap is left.
                        if (xpTags.value.isNotEmpty()) {
                            FlowRow(
                                horizontalArrangement = Arrangement.spacedBy(6.dp),
                                verticalArrangement = Arrangement.spacedBy(6.dp),
                            ) {
                                // Each tag becomes one chip: gold text, a 0.16-alpha gold fill and
                                // a 1dp border at 0.62 alpha. Duplicate tags are shown as separate
                                // chips.
                                xpTags.value.forEach { t -> Surface(shape = RoundedCornerShape(Tokens.radiusChip), color = gold.copy(alpha = 0.16f), border = BorderStroke(1.dp, gold.copy(alpha = 0.62f))) { Text(t, color = gold, fontSize = 11.sp, modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp)) } }
                            }
                            Spacer(Modifier.height(6.dp))
                        }
                        // Blank base info is skipped along with its spacer.
                        if (baseMeta.value.isNotBlank()) {
                            Text(baseMeta.value, fontSize = 10.sp, color = textSecondary, letterSpacing = 0.6.sp)
                            Spacer(Modifier.height(6.dp))
                        }
                        // This row is always composed. It is simply empty when branchText is blank
                        // and genBadge is null.
                        FlowRow(
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            if (branchText.value.isNotBlank()) {
                                // The branch chip uses a lighter 0.13-alpha fill and, unlike the
                                // tag chips, has no border.
                                Surface(shape = RoundedCornerShape(Tokens.radiusChip), color = gold.copy(alpha = 0.13f)) { Text(branchText.value, color = gold, fontSize = 11.sp, modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp)) }
                            }
                            genBadge.value?.let { MetaChip(it, gold) }
                        }
                    }

                            // The controls start here. Every handler below reports its outcome or
                            // error through a short Toast on ctx.
                            Spacer(Modifier.height(12.dp))
                            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                                // Follow is optimistic. The label flips before the request is
                                // sent, and busy disables this button and the friend button until
                                // finally. On success, the server's isFollowing replaces the
                                // guess. On failure the state goes back to !willFollow, the value
                                // it had before the tap. Example: following=false, so
                                // willFollow=true and 已关注 shows at once; if an exception occurs,
                                // it returns to false and ＋ 关注.
                                VolButton(if (following.value) "已关注" else "＋ 关注", Modifier.weight(1f), primary = !following.value, enabled = !busy.value, onClick = {
                                    busy.value = true
                                    val willFollow = !following.value
                                    // 乐观翻转，失败回滚
                                    following.value = willFollow
                                    scope.launch {
                                        try {
                                            // The target is the anon handle, not targetNick.
                                            // relation carries the desired end state, not a
                                            // toggle.
                                            val r = repo.toggleFollow(anon, relation = willFollow)
                                            following.value = r.isFollowing
                                            Toast.makeText(ctx, if (r.isFollowing) "已关注" else "已取消关注", Toast.LENGTH_SHORT).show()
                                        } catch (e: Exception) {
                                            following.value = !willFollow
                                            Toast.makeText(ctx, e.message ?: e.toString(), Toast.LENGTH_SHORT).show()
                                        } finally { busy.value = false }
                                    }
                                })
                                // Always enabled, and it hands the anon handle to the caller's DM
                                // navigation.
                                VolButton("发私信", Modifier.weight(1f), primary = false, enabled = true, onClick = { onOpenDm(anon) })
                            }
                            // remember keeps this flag only while this item stays composed. If the
                            // item leaves composition, the dialog flag starts again at false.
                            val showContract = remember { mutableStateOf(false) }
                            Spacer(Modifier.height(8.dp))
                            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
                                // clickable comes before padding, so the padded area is part of
                                // the tap target.
                                Text(
                                    "⛓ 缔结契约",
                                    color = gold.copy(alpha = 0.85f),
                                    fontSize = 12.sp,
                                    letterSpacing = 1.sp,
                                    modifier = Modifier.clickable { showContract.value = true }.padding(horizontal = 14.dp, vertical = 6.dp),
                                )
                            }
                            // Confirming closes the dialog before the request is sent, so the
                            // result arrives only as a Toast. The contract amount shown comes from
                            // the response's proposedAmount.
                            if (showContract.value) {
                                AlertDialog(
                                    onDismissRequest = { showContract.value = false },
                                    confirmButton = {
                                        TextButton(onClick = {
                                            showContract.value = false
                                            scope.launch {
                                                try {
                                                    // As with follow, the contract target is the anon
                                                    // handle.
                                                    val res = repo.createContractRequest(targetNick = anon)
                                                    Toast.makeText(ctx, "契约已发出：${res.proposedAmount} 籽手写", Toast.LENGTH_SHORT).show()
                                                } catch (e: Exception) { Toast.makeText(ctx, e.message ?: e.toString(), Toast.LENGTH_SHORT).show() }
                                            }
                                        }) { Text("发出契约", color = gold) }
                                    },
                                    dismissButton = { TextButton(onClick = { showContract.value = false }) { Text("取消", color = textSecondary) } },
                                    containerColor = surfaceDark,
                                    title = { Text("⛓ 缔结契约", color = gold, fontWeight = FontWeight.Bold) },
                                    text = {
                                        Text(
                                            "你将向对方发起一份契约请求。\n\n" +
                                                "契约金额由后端按双方头衔 / 时长自动定价。\n" +
                                                "— 你付款，对方接单后才会正式生效\n" +
                                                "— 拒单会 24 小时冷却后原价退给你\n" +
                                                "— 存续每 4 小时自动仲裁，怀孕 / 取关可强制终止\n" +
                                                "— 暧昧期内最多 7 次教学片段，7 天内必须升级为洞房或终止",
                                            color = textPrimary, fontSize = 12.sp, lineHeight = 18.sp,
                                        )
                                    },
                                )
                            }
                            // —— 归属域 ——
                            Spacer(Modifier.height(10.dp))
                            // run keeps the domain locals scoped to this block.
                            run {
                                // A blank domainDid counts as unbound.
                                val hasDomain = !domainDid.value.isNullOrBlank()
                                // This gives three states. Unbound shows a Toast. Bound but not
                                // open shows a different Toast. Bound and open calls onOpenDomain
                                // with the did.
                                val domainLive = hasDomain && domainOpen.value
                                val domainShape = RoundedCornerShape(Tokens.radiusCard)
                                // Only the live state gets the gold 0.22-alpha border. The other
                                // two states share a faint 0.10-alpha outline.
                                Surface(
                                    onClick = {
                                        if (!hasDomain) { Toast.makeText(ctx, "该差分尚未绑定动态域名", Toast.LENGTH_SHORT).show() }
                                        else if (domainLive) onOpenDomain(domainDid.value)
                                        else Toast.makeText(ctx, "该域暂不可解析：欧米伽网关尚未接入", Toast.LENGTH_SHORT).show()
                                    },
                                    shape = domainShape,
                                    color = textPrimary.copy(alpha = 0.045f),
                                    border = BorderStroke(0.5.dp, if (domainLive) gold.copy(alpha = 0.22f) else textPrimary.copy(alpha = 0.10f)),
                                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                                ) {
                                    Column(
                                        modifier = Modifier
                                            .padding(horizontal = 16.dp, vertical = 10.dp)
                                            .fillMaxWidth(),
                                        horizontalAlignment = Alignment.CenterHorizontally,
                                    ) {
                                        Text(
                                            "·· 归属域 ··",
                                            fontSize = 9.sp,
                                            letterSpacing = 2.5.sp,
                                            color = textPrimary.copy(alpha = 0.22f),
                                        )
                                        Spacer(Modifier.height(6.dp))
                                        // In the live state, the label takes the digits of the raw
                                        // avatar string and keeps the last three. For example,
                                        // "/u/a12b345.png" gives the digits "12345", then "345",
                                        // so the label reads "EP345 · SYNC · …". A null avatar, or
                                        // one without digits, gives an empty string and "EP?".
                                        Text(
                                            when {
                                                !hasDomain -> "暂未绑定动态域名"
                                                else -> if (domainLive) "EP${avatar.value.orEmpty().filter { it.isDigit() }.takeLast(3).ifBlank { "?" }} · SYNC · 点我进入欧米伽" else "LOCKED · 欧米伽网关未接入"
                                            },
                                            fontFamily = FontFamily.Monospace,
                                            fontSize = 13.sp,
                                            color = if (domainLive) gold else textSecondary,
                                        )
                                    }
                                }
                            }
                            // —— 交互按钮行 ——
                            val friendLabel = when (friendState.value) {
                                "following" -> "已申请 · 撤回"
                                "follower" -> "同意好友申请"
                                "friend" -> "好友"
                                else -> "＋ 加好友"
                            }
                            // friendLabel maps friendState. "following" means an application is
                            // pending and offers a withdraw. "follower" means they applied to you.
                            // "friend" is mutual. Any other value, "none" included, offers to add.
                            Spacer(Modifier.height(10.dp))
                            FlowRow(
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                // Only the "follower" state gets the primary style. The button
                                // shares busy with the follow button, but unlike that one it does
                                // not change its label before the reply arrives.
                                VolButton(friendLabel, primary = friendState.value == "follower", enabled = !busy.value, onClick = {
                                    busy.value = true
                                    scope.launch {
                                        try {
                                            // A pending application ("following") is withdrawn
                                            // with `relation = false`; other states send `true`.
                                            val wasFollower = friendState.value == "follower" || friendState.value == "friend"
                                            // Example: in state "follower", relation=true is sent;
                                            // if isFollowing comes back true, wasFollower is true
                                            // and the state becomes "friend". In state
                                            // "following", relation=false is sent; a false reply
                                            // gives "none", while a true reply keeps "following".
                                            val r = repo.toggleFollow(anon, relation = friendState.value != "following")
                                            // Writing following here keeps the follow button above
                                            // in step with the friend action.
                                            following.value = r.isFollowing
                                            // A follow back from "follower" or "friend" becomes
                                            // "friend"; otherwise "following" or "none".
                                            friendState.value = if (!r.isFollowing) "none" else if (wasFollower) "friend" else "following"
                                            // The Toast picks one of the same three outcomes as
                                            // the new friendState.
                                            Toast.makeText(ctx, if (!r.isFollowing) "已取消申请" else if (wasFollower) "已成为好友" else "好友申请已发送", Toast.LENGTH_SHORT).show()
                                        } catch (e: Exception) { Toast.makeText(ctx, e.message ?: e.toString(), Toast.LENGTH_SHORT).show() }
                                        finally { busy.value = false }
                                    }
                                })
                                // This only raises the caller's showGift flag. Showing the gift UI
                                // is left to the caller.
                                VolButton("送礼物", primary = false, accent = true, enabled = true, onClick = { showGift.value = true })
                                // 站长 / 版主：封禁 / 解封
                                if (me.value?.isOwner == true || me.value?.isModerator == true) {
                                    // The ban and unban buttons appear only when me is loaded and
                                    // marked owner or moderator; a null me hides them. banBusy is
                                    // raised inside the coroutine and disables both buttons until
                                    // either request finishes.
                                    VolButton("封禁", primary = false, danger = true, enabled = !banBusy.value, onClick = {
                                        scope.launch {
                                            banBusy.value = true
                                            // Ban targets targetNick (empty when null), whereas
                                            // follow and contract use the anon handle.
                                            try { repo.conductBan(targetNick.value.orEmpty()); Toast.makeText(ctx, "已封禁", Toast.LENGTH_SHORT).show() }
                                            catch (e: Exception) { Toast.makeText(ctx, e.message ?: e.toString(), Toast.LENGTH_SHORT).show() }
                                            finally { banBusy.value = false }
                                        }
                                    })
                                    // Unban mirrors ban, with the same targetNick fallback and
                                    // banBusy handling.
                                    VolButton("解封", primary = false, enabled = !banBusy.value, onClick = {
                                        scope.launch {
                                            banBusy.value = true
                                            try { repo.conductUnban(targetNick.value.orEmpty()); Toast.makeText(ctx, "已解封", Toast.LENGTH_SHORT).show() }
                                            catch (e: Exception) { Toast.makeText(ctx, e.message ?: e.toString(), Toast.LENGTH_SHORT).show() }
                                            finally { banBusy.value = false }
                                        }
                                    })
                                }
                            }

                            Spacer(Modifier.height(12.dp))
                            // The divider closes the header, separating it from the items after
                            // it.
                            HorizontalDivider(color = divider)
                    }
