/*
 * Fills profile-screen state by calling profileHomeReload with me, showComplete, prof, photos and
 * visitors. It then fetches submissions, member info and verification status one after another.
 * Each fetch writes its state only on success, so a failing call keeps the earlier value.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.AlbumItem
import com.brarorex.quanshe.data.model.MeResponse
import com.brarorex.quanshe.data.model.MemberInfoResponse
import com.brarorex.quanshe.data.model.ProfileResponse
import com.brarorex.quanshe.data.model.SubmitItem
import com.brarorex.quanshe.data.model.VisitorItem
import com.brarorex.quanshe.data.repository.AppRepository

suspend fun profileHomeLoad(
    repo: AppRepository,
    me: MutableState<MeResponse?>,
    showComplete: MutableState<Boolean>,
    prof: MutableState<ProfileResponse?>,
    photos: MutableState<List<AlbumItem>>,
    visitors: MutableState<List<VisitorItem>>,
    mySubmits: MutableState<List<SubmitItem>?>,
    memberInfo: MutableState<MemberInfoResponse?>,
    verifDone: MutableState<Boolean?>,
) {
    profileHomeReload(repo, me, showComplete, prof, photos, visitors)
    // A null items list is stored as empty.
    repo.mySubmits().onSuccess { setMySubmits(mySubmits, it.items ?: emptyList()) }
    repo.memberInfo().onSuccess { setMemberInfo(memberInfo, it) }
    repo.verifChannels().onSuccess { setVerifDone(verifDone, it.anyDone) }
}
