package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.AlbumItem
import com.brarorex.quanshe.data.model.DetailPost
import com.brarorex.quanshe.data.model.LevelBadge
import com.brarorex.quanshe.data.model.MeResponse
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun reload(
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
    // Five requests run concurrently with no ordering between them. Only this profile request ends
    // loading and sets or clears the error.
    scope.launch {
        repository.profile(anon)
            .onSuccess { p ->
                postsState.value = p.posts ?: emptyList()
                avatarState.value = p.avatar
                // A missing or blank frame becomes "none".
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
                // Runs in its own coroutine, so the profile fields do not wait for it. It only
                // starts after the profile loads successfully.
                scope.launch { loadDomain(repository, anon, domainDidState, domainOpenState) }
                // 等级徽章：generosity.level 的 icon 与 name
                generosityBadgeState.value = p.generosity?.level?.let { lv ->
                    listOfNotNull(
                        lv.icon?.takeIf { it.isNotBlank() },
                        lv.name?.takeIf { it.isNotBlank() }
                    ).joinToString(" ").takeIf { it.isNotBlank() }
                }
                // 对方经验等级 + 经验标签 + 真人认证
                peerLevelState.value = p.level
                // A null value counts as unverified.
                realPersonVerifiedState.value = (p.realPersonVerified == true)
                xpTagsState.value = p.xpTags.orEmpty().filter { it.isNotBlank() }
                // 基本信息：性别、年龄、城市（无则省份）
                val genderRaw = p.gender?.takeIf { it.isNotBlank() }
                val genderLabel = genderRaw?.let {
                    // The match ignores case. Any other non-blank value is shown unchanged.
                    when (it.lowercase()) {
                        "male" -> "♂ 男"
                        "female" -> "♀ 女"
                        else -> it
                    }
                }
                val ageLabel = p.age?.let { "$it 岁" }
                // A blank but non-null city still wins over province, and the filter on the next
                // line then drops it, so no place is shown.
                val place = p.city ?: p.province
                // Empty parts are skipped, e.g. "♂ 男  ·  25 岁  ·  city". When all three are
                // missing the line is "".
                val base = listOfNotNull(genderLabel, ageLabel, place?.takeIf { it.isNotBlank() })
                    .joinToString("  ·  ")
                baseMetaState.value = base
                val branch = listOfNotNull(
                    p.branchAbbr?.takeIf { it.isNotBlank() },
                    p.branchName?.takeIf { it.isNotBlank() }
                ).joinToString(" · ")
                branchLineState.value = branch
                // A failure in the other requests is silent and leaves their states at their
                // previous values.
                errorState.value = null
            }
            .onFailure { e -> errorState.value = e.message ?: "加载失败" }
        // Loading ends after either success or failure of the profile request. The other four
        // requests never touch it.
        loadingState.value = false
    }

    // 当前登录用户信息
    scope.launch {
        repository.me()
            .onSuccess { viewerState.value = it }
    }

    // 相册：照片列表与圈内锁定数
    scope.launch {
        repository.album(anon)
            .onSuccess { a ->
                albumState.value = a.items ?: emptyList()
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
        repository.friendState(anon)
            .onSuccess { friendStateState.value = it.state ?: "none" }
    }
}
