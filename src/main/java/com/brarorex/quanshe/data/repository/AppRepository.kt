/*
 * Wraps ApiService for the screens: most methods build a map body, call one endpoint and hand back
 * the response, a list or field taken from it, or one of the small holder classes below. Bodies
 * pass through body/compact, which drop null values so unset optional arguments never reach the
 * endpoint as nulls. Most calls are wrapped in runCatching and return Result, while a smaller set
 * returns plain values and lets exceptions reach the caller. The shared SessionManager is written
 * by login, register and rename, and its stored nick and code are read back by uploads, the daily
 * task and the gallery.
 */
package com.brarorex.quanshe.data.repository

import android.content.Context
import android.net.Uri
import com.brarorex.quanshe.data.SessionManager
import com.brarorex.quanshe.data.model.AdminSubmitsResponse
import com.brarorex.quanshe.data.model.AlbumOpResponse
import com.brarorex.quanshe.data.model.AlbumResponse
import com.brarorex.quanshe.data.model.Announcement
import com.brarorex.quanshe.data.model.ApiResp
import com.brarorex.quanshe.data.model.AppVersionResp
import com.brarorex.quanshe.data.model.AvatarUploadResponse
import com.brarorex.quanshe.data.model.BondStatusResponse
import com.brarorex.quanshe.data.model.BountyDetailResponse
import com.brarorex.quanshe.data.model.BountyFeedResponse
import com.brarorex.quanshe.data.model.BranchItem
import com.brarorex.quanshe.data.model.BranchPickResponse
import com.brarorex.quanshe.data.model.CommentDelResponse
import com.brarorex.quanshe.data.model.DailyTaskResponse
import com.brarorex.quanshe.data.model.DmGate
import com.brarorex.quanshe.data.model.DmThread
import com.brarorex.quanshe.data.model.DmTicketBuyResponse
import com.brarorex.quanshe.data.model.DogTagSetResponse
import com.brarorex.quanshe.data.model.DogTagSpace
import com.brarorex.quanshe.data.model.DomainByOwnerResp
import com.brarorex.quanshe.data.model.DomainChannelResp
import com.brarorex.quanshe.data.model.DomainComment
import com.brarorex.quanshe.data.model.DomainContractResp
import com.brarorex.quanshe.data.model.DomainFlashResp
import com.brarorex.quanshe.data.model.DomainHomeResp
import com.brarorex.quanshe.data.model.DomainJoinResp
import com.brarorex.quanshe.data.model.DomainLikeResp
import com.brarorex.quanshe.data.model.DomainMembersResp
import com.brarorex.quanshe.data.model.DomainOkResp
import com.brarorex.quanshe.data.model.DomainPostResp
import com.brarorex.quanshe.data.model.DomainSettingsResp
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.model.Echo
import com.brarorex.quanshe.data.model.FeedbackItem
import com.brarorex.quanshe.data.model.FeedbackSubmitResp
import com.brarorex.quanshe.data.model.FlashOpenResponse
import com.brarorex.quanshe.data.model.FlashReceiptsResponse
import com.brarorex.quanshe.data.model.FlashViewResponse
import com.brarorex.quanshe.data.model.FollowItem
import com.brarorex.quanshe.data.model.FollowStateResponse
import com.brarorex.quanshe.data.model.FriendMetaResponse
import com.brarorex.quanshe.data.model.FriendStateResponse
import com.brarorex.quanshe.data.model.GiftFeedItem
import com.brarorex.quanshe.data.model.GiftItem
import com.brarorex.quanshe.data.model.GiftSendResponse
import com.brarorex.quanshe.data.model.GroupAdminResponse
import com.brarorex.quanshe.data.model.GroupJoinResponse
import com.brarorex.quanshe.data.model.GroupMuteAllResponse
import com.brarorex.quanshe.data.model.GroupMuteResponse
import com.brarorex.quanshe.data.model.GroupRoomResponse
import com.brarorex.quanshe.data.model.GroupTransferResponse
import com.brarorex.quanshe.data.model.GroupUpdateResponse
import com.brarorex.quanshe.data.model.HealthResp
import com.brarorex.quanshe.data.model.HomeUpdateResponse
import com.brarorex.quanshe.data.model.IceAcceptResponse
import com.brarorex.quanshe.data.model.IceDeclineResponse
import com.brarorex.quanshe.data.model.IdentityResp
import com.brarorex.quanshe.data.model.InboxDetailResponse
import com.brarorex.quanshe.data.model.InboxResponse
import com.brarorex.quanshe.data.model.InviteMineResponse
import com.brarorex.quanshe.data.model.LikeResponse
import com.brarorex.quanshe.data.model.LoginResponse
import com.brarorex.quanshe.data.model.MatchActRequest
import com.brarorex.quanshe.data.model.MatchCandidatesResponse
import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.data.model.MatchLikeResponse
import com.brarorex.quanshe.data.model.MatchListResponse
import com.brarorex.quanshe.data.model.MatchQuota
import com.brarorex.quanshe.data.model.MeResponse
import com.brarorex.quanshe.data.model.MemberBuyResponse
import com.brarorex.quanshe.data.model.MemberInfoResponse
import com.brarorex.quanshe.data.model.MySubmitsResponse
import com.brarorex.quanshe.data.model.NewPostResponse
import com.brarorex.quanshe.data.model.OkResponse
import com.brarorex.quanshe.data.model.OnboardCardResponse
import com.brarorex.quanshe.data.model.PaidUnlockResponse
import com.brarorex.quanshe.data.model.PrivacyResp
import com.brarorex.quanshe.data.model.ProfileResponse
import com.brarorex.quanshe.data.model.QuestClaimResponse
import com.brarorex.quanshe.data.model.QuestsResponse
import com.brarorex.quanshe.data.model.RealPersonStatus
import com.brarorex.quanshe.data.model.RealPersonSubmitResp
import com.brarorex.quanshe.data.model.RechargeInfo
import com.brarorex.quanshe.data.model.RedeemResp
import com.brarorex.quanshe.data.model.ReputationSelf
import com.brarorex.quanshe.data.model.SignResponse
import com.brarorex.quanshe.data.model.SmTestMeta
import com.brarorex.quanshe.data.model.SmTestResult
import com.brarorex.quanshe.data.model.SubmitResponse
import com.brarorex.quanshe.data.model.TreeholeListResponse
import com.brarorex.quanshe.data.model.UploadResponse
import com.brarorex.quanshe.data.model.VerifChannelsResp
import com.brarorex.quanshe.data.model.VerifSubmitResp
import com.brarorex.quanshe.data.model.VideoGenResp
import com.brarorex.quanshe.data.model.VideoStatusResp
import com.brarorex.quanshe.data.model.VoicePublishRequest
import com.brarorex.quanshe.data.model.VotePollResponse
import com.brarorex.quanshe.data.model.WalletResponse
import com.brarorex.quanshe.data.model.WithdrawInfoResponse
import com.brarorex.quanshe.data.remote.ApiService
import com.brarorex.quanshe.ui.domain.DlvResp
import com.brarorex.quanshe.ui.wallet.CashFeedResp
import com.brarorex.quanshe.ui.wallet.MallListResp
import com.brarorex.quanshe.ui.wallet.MemberBuyResp
import com.brarorex.quanshe.ui.wallet.MemberPlansResp
import com.brarorex.quanshe.ui.wallet.RepResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

class AppRepository(private val api: ApiService, private val session: SessionManager) {

    /**
     * Small result holders for callers that want plain values instead of raw responses. Every
     * field has a default, so a holder can be built from whatever part of a response is available.
     */
    data class BountyCreated(val id: String? = null, val orderId: String? = null)
    data class ContractRequest(val proposedAmount: Int? = null)
    data class DailyDeck(val cards: List<MatchCard> = emptyList())
    data class FollowItems(val items: List<FollowItem> = emptyList())
    data class FollowToggle(val isFollowing: Boolean = false)
    data class GiftSent(val ok: Boolean? = null, val giftName: String? = null, val msg: String? = null)
    data class SwipeResult(val matched: Boolean = false)
    data class UploadedFile(val url: String = "", val kind: String? = null)
    /**
     * getAmountYuan returns an empty string when yuan is null, so display code never receives
     * null.
     */
    data class PayOrder(val orderNo: String? = null, val tradeNo: String? = null, val yuan: String? = null) {
        fun getAmountYuan(): String = yuan.orEmpty()
    }

    /**
     * Builds a body from pairs and drops null values: body("gender" to null, "city" to "X") yields
     * {city=X}. Empty strings, false and 0 are kept, so only null means leave this field out, and
     * every method below relies on that to make arguments optional.
     */
    private fun body(vararg pairs: Pair<String, Any?>): Map<String, Any> = compact(mapOf(*pairs))

    /**
     * Also applied directly to caller-supplied maps, as in saveDecoration. mapNotNull followed by
     * toMap keeps the key order of the input map.
     */
    private fun compact(map: Map<String, Any?>): Map<String, Any> =
        map.mapNotNull { (k, v) -> v?.let { k to it } }.toMap()

    /**
     * Makes no request: the returned Result is always a failure carrying an
     * UnsupportedOperationException whose message is the given name followed by ": no endpoint".
     */
    private fun <T> noEndpoint(name: String): Result<T> =
        Result.failure(UnsupportedOperationException("$name: no endpoint"))

    /**
     * Reads a content Uri into a multipart part named file on the IO dispatcher. It returns the
     * part together with a kind of video or image, which uploadFile and uploadPhoto send as the
     * upload category.
     */
    private suspend fun uriPart(ctx: Context, uri: Uri): Pair<MultipartBody.Part, String> = withContext(Dispatchers.IO) {
        // A null type from the resolver is treated as image/jpeg, which also makes the kind image
        // and the file extension jpeg.
        val mime = ctx.contentResolver.getType(uri) ?: "image/jpeg"
        // The whole file is loaded into memory. A null stream throws IOException, which the
        // calling runCatching turns into a failed Result.
        val bytes = ctx.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: throw IOException("cannot read $uri")
        val kind = if (mime.startsWith("video/")) "video" else "image"
        // The extension is the MIME subtype, so video/mp4 gives up_<millis>.mp4.
        val name = "up_${System.currentTimeMillis()}.${mime.substringAfter('/')}"
        MultipartBody.Part.createFormData("file", name, bytes.toRequestBody(mime.toMediaTypeOrNull())) to kind
    }

    // ── session ──
    fun isLoggedIn(): Boolean = session.isLoggedIn()

    /**
     * Delegates to session.clear; the repository itself holds no state besides api and session.
     */
    fun logout() = session.clear()

    /**
     * Read from the session on every access, so it reflects the latest saveNick from login,
     * register or rename.
     */
    val nick: String?
        get() = session.getNick()

    /**
     * Persists a login only when the server reports ok and returns a non-empty token; any other
     * answer leaves the stored session untouched. The nick falls back to the one the user typed
     * when the response has none, and the code is stored only if it is not blank.
     */
    private fun keepSession(r: LoginResponse, nick: String, code: String) {
        if (r.ok == true && !r.token.isNullOrEmpty()) {
            session.saveToken(r.token)
            session.saveNick(r.nick ?: nick)
            if (code.isNotBlank()) session.saveCode(code)
        }
    }

    /**
     * legacy_code is sent even when empty, since body drops only nulls, and keepSession then does
     * not save the blank code. If the call throws, also never runs, so nothing is stored.
     */
    suspend fun login(nick: String, pw: String, legacyCode: String, consent: Boolean): Result<LoginResponse> = runCatching {
        api.login(body("nick" to nick, "pw" to pw, "legacy_code" to legacyCode, "consent" to consent))
            .also { keepSession(it, nick, legacyCode) }
    }

    /**
     * Every argument is non-null, so all eight keys are always sent. The code passed here is what
     * keepSession stores as the session code.
     */
    suspend fun register(
        code: String, nickname: String, pw: String, consent: Boolean,
        birth: String, gender: String, heard: String, avatarUrl: String,
    ): Result<LoginResponse> = runCatching {
        api.register(
            body(
                "code" to code, "nickname" to nickname, "pw" to pw, "consent" to consent,
                "birth" to birth, "gender" to gender, "heard" to heard, "avatar_url" to avatarUrl,
            )
        ).also { keepSession(it, nickname, code) }
    }

    /**
     * setPassword and changePassword send the same old/new body to two different endpoints.
     */
    suspend fun setPassword(old: String, new: String): Result<ApiResp> = runCatching { api.setPassword(body("old" to old, "new" to new)) }
    suspend fun changePassword(old: String, new: String): Result<ApiResp> = runCatching { api.changePassword(body("old" to old, "new" to new)) }
    suspend fun deactivateAccount(): Result<ApiResp> = runCatching { api.deactivateAccount() }
    /**
     * The local nick is updated only after the server answers ok. On any other answer or a
     * failure, the stored nick keeps its old value.
     */
    suspend fun rename(nick: String): Result<ApiResp> = runCatching {
        api.rename(body("nick" to nick)).also { if (it.ok == true) session.saveNick(nick) }
    }

    // ── me / profile ──
    suspend fun me(): Result<MeResponse> = runCatching { api.me() }
    suspend fun profile(anon: String = ""): Result<ProfileResponse> = runCatching { api.profile(anon) }
    suspend fun visit(anon: String): Result<ApiResp> = runCatching { api.visit(body("anon" to anon)) }
    suspend fun identity(): Result<IdentityResp> = runCatching { api.identity() }
    suspend fun privacy(): Result<PrivacyResp> = runCatching { api.privacy() }
    suspend fun appVersion(): Result<AppVersionResp> = runCatching { api.appVersion() }
    /**
     * A missing items list comes back as an empty list, so a successful Result never holds null.
     * Most list-returning methods below follow the same orEmpty pattern.
     */
    suspend fun announcements(): Result<List<Announcement>> = runCatching { api.announcements().items.orEmpty() }
    suspend fun health(): Result<HealthResp> = runCatching { api.health() }
    suspend fun healthAck(): Result<Map<String, Any>> = runCatching { api.healthAck() }
    /**
     * Arguments passed as null are left out of the body, so a caller can change only city by
     * passing null for the other two.
     */
    suspend fun updateProfile(gender: String?, city: String?, birthday: String?): Result<MeResponse> = runCatching {
        api.updateProfile(body("gender" to gender, "city" to city, "birthday" to birthday))
    }
    /**
     * Both fields default to null and are dropped when null, so updateHome(signature = "x") sends
     * only the signature.
     */
    suspend fun updateHome(cover: String? = null, signature: String? = null): Result<HomeUpdateResponse> = runCatching {
        api.updateHome(body("cover" to cover, "signature" to signature))
    }
    suspend fun updateAvatar(part: MultipartBody.Part): Result<AvatarUploadResponse> = runCatching { api.uploadAvatar(part) }
    suspend fun setLocation(on: Boolean): Result<ApiResp> = runCatching { api.setLocation(body("on" to on)) }
    suspend fun mySubmits(): Result<MySubmitsResponse> = runCatching { api.mySubmits() }
    suspend fun favorites(): Result<List<Echo>> = runCatching { api.favorites().items.orEmpty() }
    suspend fun inviteMine(): Result<InviteMineResponse> = runCatching { api.inviteMine() }
    suspend fun feedbackMine(): Result<List<FeedbackItem>> = runCatching { api.feedbackMine().list.orEmpty() }
    suspend fun feedbackSubmit(type: String, content: String, contact: String): Result<FeedbackSubmitResp> = runCatching {
        api.feedbackSubmit(body("type" to type, "content" to content, "contact" to contact))
    }
    suspend fun report(targetType: String, targetId: String, reason: String): Result<ApiResp> = runCatching {
        api.report(body("target_type" to targetType, "target_id" to targetId, "reason" to reason))
    }
    /**
     * Unlike its neighbours, this returns a plain nullable map. Any failure, whether network or
     * parsing, becomes null and the error itself is lost.
     */
    suspend fun getDecoration(): Map<String, Any>? = runCatching { api.decorGet() }.getOrNull()
    /**
     * The caller's payload goes through compact, so null entries are removed before sending.
     */
    suspend fun saveDecoration(payload: Map<String, Any?>): Result<ApiResp> = runCatching { api.decorSet(compact(payload)) }

    // ── uploads ──
    suspend fun uploadImage(part: MultipartBody.Part, category: String = "image", nick: String = session.getNick().orEmpty()): Result<UploadResponse> =
        runCatching { api.upload(part, category.toRequestBody(), nick.toRequestBody()) }

    /**
     * Uploads using the kind detected from the MIME type as the category, and the stored nick, or
     * an empty nick when none is saved.
     */
    suspend fun uploadFile(ctx: Context, uri: Uri): Result<UploadedFile?> = runCatching {
        val (part, kind) = uriPart(ctx, uri)
        val r = api.upload(part, kind.toRequestBody(), session.getNick().orEmpty().toRequestBody())
        // When the response has no url, the Result is a success holding null. The server's kind is
        // preferred over the locally detected one.
        r.url?.let { UploadedFile(it, r.kind ?: kind) }
    }

    /**
     * Makes the same request as uploadFile but returns only the url. That url is an empty string
     * when the response has none, so callers must treat empty as nothing uploaded.
     */
    suspend fun uploadPhoto(ctx: Context, uri: Uri): Result<String> = runCatching {
        val (part, kind) = uriPart(ctx, uri)
        api.upload(part, kind.toRequestBody(), session.getNick().orEmpty().toRequestBody()).url.orEmpty()
    }

    // ── album ──
    suspend fun album(anon: String = ""): Result<AlbumResponse> = runCatching { api.album(anon) }
    suspend fun albumAdd(url: String): Result<OkResponse> = runCatching { api.albumAdd(body("url" to url)) }
    suspend fun albumCover(albumId: String, url: String): Result<OkResponse> = runCatching { api.albumCover(body("album_id" to albumId, "url" to url)) }
    suspend fun albumCreate(name: String): Result<AlbumOpResponse> = runCatching { api.albumCreate(body("name" to name)) }
    /**
     * With a null albumId the body is an empty map.
     */
    suspend fun albumGroupDelete(albumId: String?): Result<AlbumOpResponse> = runCatching { api.albumDelete(body("album_id" to albumId)) }
    suspend fun albumMove(url: String, albumId: String): Result<AlbumOpResponse> = runCatching { api.albumMove(body("url" to url, "album_id" to albumId)) }
    /**
     * Calls the same move endpoint as albumMove, sending itemId under the url key. Either argument
     * left null drops its key from the body.
     */
    suspend fun updateAlbumItemGroup(itemId: String?, albumId: String?): Result<AlbumOpResponse> = runCatching {
        api.albumMove(body("url" to itemId, "album_id" to albumId))
    }
    suspend fun albumRemove(url: String): Result<OkResponse> = runCatching { api.albumRemove(body("url" to url)) }
    suspend fun albumRename(albumId: String, name: String): Result<AlbumOpResponse> = runCatching { api.albumRename(body("album_id" to albumId, "name" to name)) }
    suspend fun albumStar(url: String, star: Boolean): Result<AlbumOpResponse> = runCatching { api.albumStar(body("url" to url, "star" to star)) }
    /**
     * The visibility string goes to the wall toggle endpoint together with the photo's url.
     */
    suspend fun albumVisibility(url: String, visibility: String): Result<OkResponse> = runCatching {
        api.albumWallToggle(body("url" to url, "visibility" to visibility))
    }

    // ── posts ──
    suspend fun newPost(
        content: String, point: String, named: Boolean, images: List<Map<String, String>>,
        visibility: String?, expireMinutes: Int, disappearEnabled: Boolean, disappearDelaySec: Int,
        focusConcealMode: String?, focusBurnN: Int?, concealHours: Int?, viewMode: String,
        price: Int, topic: String, fanPromo: Boolean, domainPromo: Boolean, poll: Map<String, Any>,
    ): Result<NewPostResponse> = runCatching {
        // Only visibility, focus_conceal_mode, focus_burn_n and conceal_hours can be null and
        // therefore dropped. Every other field, including an empty poll map or a zero price, is
        // always sent.
        api.newPost(
            body(
                "content" to content, "point" to point, "named" to named, "images" to images,
                "visibility" to visibility, "expire_minutes" to expireMinutes,
                "disappear_enabled" to disappearEnabled, "disappear_delay_sec" to disappearDelaySec,
                "focus_conceal_mode" to focusConcealMode, "focus_burn_n" to focusBurnN,
                "conceal_hours" to concealHours, "view_mode" to viewMode, "price" to price,
                "topic" to topic, "fan_promo" to fanPromo, "domain_promo" to domainPromo, "poll" to poll,
            )
        )
    }
    suspend fun submit(point: String, content: String, images: List<Map<String, String>>): Result<SubmitResponse> = runCatching {
        api.submit(body("point" to point, "content" to content, "images" to images))
    }
    suspend fun likeToggle(postId: String): Result<LikeResponse> = runCatching { api.likeToggle(body("post_id" to postId)) }
    /**
     * Each media pair becomes a map, so listOf("u1" to "image") is sent as [{url=u1, kind=image}].
     * A null img is dropped, while an empty replyTo is kept.
     */
    suspend fun addComment(pid: String, text: String, replyTo: String, img: String?, media: List<Pair<String, String>>): Result<ApiResp> = runCatching {
        api.addComment(
            body(
                "pid" to pid, "text" to text, "reply_to" to replyTo, "img" to img,
                "media" to media.map { (url, kind) -> mapOf("url" to url, "kind" to kind) },
            )
        )
    }
    suspend fun delComment(pid: String, commentId: String): Result<CommentDelResponse> = runCatching {
        api.delComment(body("pid" to pid, "comment_id" to commentId))
    }
    suspend fun delPost(pid: String): Result<ApiResp> = runCatching { api.delPost(body("pid" to pid)) }
    suspend fun hidePost(pid: String, hide: Boolean): Result<ApiResp> = runCatching { api.hidePost(body("pid" to pid, "hide" to hide)) }
    /**
     * A null pid drops the pid key and sends only top.
     */
    suspend fun bumpPost(pid: String?, top: Boolean): Result<ApiResp> = runCatching { api.bumpPost(body("pid" to pid, "top" to top)) }
    suspend fun votePoll(pid: String, optionIds: List<Int>): Result<VotePollResponse> = runCatching {
        api.votePoll(body("pid" to pid, "option_ids" to optionIds))
    }
    /**
     * Returns the ids listed in the response's dead field, or an empty list when it is absent.
     */
    suspend fun pruneDead(ids: List<String>): Result<List<String>> = runCatching { api.pruneDead(body("ids" to ids)).dead.orEmpty() }
    suspend fun paidUnlock(pid: String): Result<PaidUnlockResponse> = runCatching { api.paidUnlock(body("pid" to pid)) }
    suspend fun flashOpen(pid: String, idx: Int): Result<FlashOpenResponse> = runCatching { api.flashOpen(body("pid" to pid, "idx" to idx)) }
    suspend fun flashReceipts(pid: String): Result<FlashReceiptsResponse> = runCatching { api.flashReceipts(pid) }
    /**
     * seconds is sent as a Double, so fractional viewing time such as 2.5 is kept.
     */
    suspend fun flashTick(pid: String, seconds: Double): Result<ApiResp> = runCatching { api.flashTick(body("pid" to pid, "seconds" to seconds)) }
    suspend fun recallFlash(pid: String): Result<ApiResp> = runCatching { api.flashRecall(body("pid" to pid)) }
    suspend fun ownerBanUser(nick: String, ban: Boolean): Result<ApiResp> = runCatching { api.ownerBanUser(body("nick" to nick, "ban" to ban)) }
    /**
     * conductBan and conductUnban call the same endpoint as ownerBanUser with ban fixed to true or
     * false. They are not wrapped in runCatching, so failures throw to the caller.
     */
    suspend fun conductBan(nick: String): ApiResp = api.ownerBanUser(body("nick" to nick, "ban" to true))
    suspend fun conductUnban(nick: String): ApiResp = api.ownerBanUser(body("nick" to nick, "ban" to false))
    suspend fun ownerDeletePost(pid: String, reason: String): Result<ApiResp> = runCatching {
        api.ownerDeletePost(body("pid" to pid, "reason" to reason))
    }
    /**
     * status defaults to pending and is passed through as given.
     */
    suspend fun adminSpaceSubmits(status: String = "pending"): Result<AdminSubmitsResponse> = runCatching { api.adminSpaceSubmits(status) }
    suspend fun adminApprove(sid: String): Result<ApiResp> = runCatching { api.adminSpaceSubmitApprove(body("sid" to sid)) }
    suspend fun adminReject(sid: String): Result<ApiResp> = runCatching { api.adminSpaceSubmitReject(body("sid" to sid)) }

    // ── follow / friends ──
    suspend fun follow(anon: String): Result<FollowStateResponse> = runCatching { api.follow(body("anon" to anon)) }
    suspend fun unfollow(anon: String): Result<FollowStateResponse> = runCatching { api.unfollow(body("anon" to anon)) }
    suspend fun removeFollower(anon: String): Result<FollowStateResponse> = runCatching { api.followerRemove(body("anon" to anon)) }
    /**
     * Not wrapped in Result, so errors propagate. relation true follows and false unfollows. When
     * the response lacks following, the requested state is assumed: relation=false with
     * following=null gives isFollowing=false.
     */
    suspend fun toggleFollow(anon: String, relation: Boolean): FollowToggle {
        val r = if (relation) api.follow(body("anon" to anon)) else api.unfollow(body("anon" to anon))
        return FollowToggle(r.following ?: relation)
    }
    suspend fun followState(target: String): Result<FollowStateResponse> = runCatching { api.followState(target) }
    /**
     * which selects the list, and the ByNick helpers below pass following, followers or mutual.
     * nick may be null.
     */
    suspend fun followList(which: String, nick: String?): Result<List<FollowItem>> = runCatching { api.followList(which, nick).list.orEmpty() }
    /**
     * These three throw on failure instead of returning Result, and wrap the list, empty when
     * absent, in FollowItems.
     */
    suspend fun followingListByNick(nick: String): FollowItems = FollowItems(api.followList("following", nick).list.orEmpty())
    suspend fun followerListByNick(nick: String): FollowItems = FollowItems(api.followList("followers", nick).list.orEmpty())
    suspend fun mutualListByNick(nick: String): FollowItems = FollowItems(api.followList("mutual", nick).list.orEmpty())
    suspend fun friendState(target: String): Result<FriendStateResponse> = runCatching { api.friendState(target) }
    /**
     * All five keys are always sent, empty strings included.
     */
    suspend fun friendAdd(target: String, msg: String, remark: String, group: String, type: String): Result<FriendStateResponse> = runCatching {
        api.friendAdd(body("target" to target, "msg" to msg, "remark" to remark, "group" to group, "type" to type))
    }
    suspend fun friendAccept(nick: String): Result<FriendStateResponse> = runCatching { api.friendAccept(body("nick" to nick)) }
    suspend fun friendReject(nick: String): Result<FriendStateResponse> = runCatching { api.friendReject(body("nick" to nick)) }
    suspend fun friendRemove(nick: String): Result<FriendStateResponse> = runCatching { api.friendRemove(body("nick" to nick)) }
    suspend fun friendRemark(key: String, remark: String, group: String): Result<FriendMetaResponse> = runCatching {
        api.friendRemark(body("key" to key, "remark" to remark, "group" to group))
    }
    suspend fun friendBlock(anon: String, block: Boolean): Result<ApiResp> = runCatching { api.friendBlock(body("anon" to anon, "block" to block)) }

    // ── DM / inbox ──
    suspend fun dmList(): Result<List<DmThread>> = runCatching { api.dmList().threads.orEmpty() }
    /**
     * again defaults to false and is always sent; groupFlashView below follows the same rule.
     */
    suspend fun dmFlashView(peer: String, mid: String, again: Boolean = false): Result<FlashViewResponse> = runCatching {
        api.dmFlashView(body("peer" to peer, "mid" to mid, "again" to again))
    }
    suspend fun dmRecall(peer: String, messageId: String): Result<ApiResp> = runCatching {
        api.dmDelete(body("peer" to peer, "message_id" to messageId))
    }
    suspend fun dmThreadDelete(peer: String): Result<ApiResp> = runCatching { api.dmThreadDelete(body("peer" to peer)) }
    suspend fun dmIceAccept(peer: String): Result<IceAcceptResponse> = runCatching { api.dmIceAccept(body("peer" to peer)) }
    suspend fun dmIceDecline(peer: String): Result<IceDeclineResponse> = runCatching { api.dmIceDecline(body("peer" to peer)) }
    suspend fun dmTicketBuy(count: Int): Result<DmTicketBuyResponse> = runCatching { api.dmTicketBuy(body("count" to count)) }
    /**
     * A response without a gate yields a default DmGate rather than a failure.
     */
    suspend fun dmGate(nick: String): Result<DmGate> = runCatching { api.dmGate(nick).gate ?: DmGate() }
    suspend fun myDmGate(): Result<DmGate> = runCatching { api.myDmGate().dmGate ?: DmGate() }
    /**
     * One call fills both halves of the pair. The first is the user's gate, defaulted when absent;
     * the second is the gift list from the same response, empty when absent.
     */
    suspend fun myGateBundle(): Result<Pair<DmGate, List<GiftItem>>> = runCatching {
        api.myDmGate().let { (it.dmGate ?: DmGate()) to it.gifts.orEmpty() }
    }
    suspend fun setDmGate(enabled: Boolean, giftId: String?): Result<ApiResp> = runCatching {
        api.setDmGate(body("enabled" to enabled, "gift_id" to giftId))
    }
    /**
     * Alias of setDmGate; a null giftId is left out of the body.
     */
    suspend fun dmGateSet(enabled: Boolean, giftId: String?): Result<ApiResp> = setDmGate(enabled, giftId)
    /**
     * preview defaults to 3 and is passed through unchanged.
     */
    suspend fun inbox(preview: Int = 3): Result<InboxResponse> = runCatching { api.inbox(preview) }
    suspend fun inboxDetail(stack: String): Result<InboxDetailResponse> = runCatching { api.inboxDetail(stack) }
    suspend fun inboxRead(stack: String): Result<ApiResp> = runCatching { api.inboxRead(body("stack" to stack)) }

    // ── stickers ──
    private suspend fun myStickerUrls(): List<String> = api.myStickers().stickers.mapNotNull { it.url }
    /**
     * myStickers and stickerList return the same data: the urls from the response, skipping
     * entries whose url is null.
     */
    suspend fun myStickers(): Result<List<String>> = runCatching { myStickerUrls() }
    suspend fun stickerList(): Result<List<String>> = runCatching { myStickerUrls() }
    /**
     * Entries without a url are skipped, and a missing name becomes an empty string in the second
     * half of the pair.
     */
    suspend fun defaultStickers(): Result<List<Pair<String, String>>> = runCatching {
        api.defaultStickers().stickers.mapNotNull { s -> s.url?.let { it to s.name.orEmpty() } }
    }
    suspend fun stickerAdd(url: String): Result<ApiResp> = runCatching { api.stickerAdd(body("url" to url)) }
    /**
     * Throws on failure; the path is sent under the url key.
     */
    suspend fun addMySticker(path: String): ApiResp = api.stickerAdd(body("url" to path))
    /**
     * Makes two requests in order: it adds by prompt, then refetches the list, so the returned
     * urls are whatever the server holds after the add. The response to the add is not inspected,
     * and an exception from either call propagates.
     */
    suspend fun collectDefaultSticker(prompt: String): List<String> {
        api.stickerAdd(body("prompt" to prompt))
        return myStickerUrls()
    }
    suspend fun stickerDel(key: String): Result<ApiResp> = runCatching { api.stickerDel(body("key" to key)) }
    /**
     * Deletes by key, then returns a fresh list from a second request. There is no Result
     * wrapping, so either request's exception reaches the caller.
     */
    suspend fun deleteMySticker(path: String): List<String> {
        api.stickerDel(body("key" to path))
        return myStickerUrls()
    }
    /**
     * Always returns a failed Result from noEndpoint; no request is made.
     */
    suspend fun stickerUse(key: String): Result<ApiResp> = noEndpoint("stickerUse")

    // ── groups ──
    suspend fun groupSend(gid: String, text: String, at: List<String>): Result<ApiResp> = runCatching {
        // The at list is always sent, even when empty.
        api.groupSend(body("gid" to gid, "text" to text, "at" to at))
    }
    suspend fun groupRecall(gid: String, mid: String): Result<ApiResp> = runCatching { api.groupRecall(body("gid" to gid, "mid" to mid)) }
    suspend fun groupFlashView(gid: String, mid: String, again: Boolean = false): Result<FlashViewResponse> = runCatching {
        api.groupFlashView(body("gid" to gid, "mid" to mid, "again" to again))
    }
    suspend fun groupFlashRecall(gid: String, mid: String): Result<ApiResp> = runCatching { api.groupFlashRecall(body("gid" to gid, "mid" to mid)) }
    suspend fun groupInvite(gid: String, nicks: List<String>): Result<ApiResp> = runCatching { api.groupInvite(body("gid" to gid, "nicks" to nicks)) }
    suspend fun groupJoin(no: String): Result<GroupJoinResponse> = runCatching { api.groupJoin(body("no" to no)) }
    suspend fun groupQuit(gid: String): Result<ApiResp> = runCatching { api.groupQuit(body("gid" to gid)) }
    suspend fun groupDissolve(gid: String): Result<ApiResp> = runCatching { api.groupDissolve(body("gid" to gid)) }
    suspend fun groupAdmin(gid: String, nick: String, admin: Boolean): Result<GroupAdminResponse> = runCatching {
        api.groupAdmin(body("gid" to gid, "nick" to nick, "admin" to admin))
    }
    suspend fun groupKick(gid: String, nick: String): Result<ApiResp> = runCatching { api.groupKick(body("gid" to gid, "nick" to nick)) }
    /**
     * minutes is sent as given, with no range check here.
     */
    suspend fun groupMute(gid: String, nick: String, minutes: Int): Result<GroupMuteResponse> = runCatching {
        api.groupMute(body("gid" to gid, "nick" to nick, "minutes" to minutes))
    }
    suspend fun groupMuteAll(gid: String, on: Boolean): Result<GroupMuteAllResponse> = runCatching { api.groupMuteAll(body("gid" to gid, "on" to on)) }
    suspend fun groupTransfer(gid: String, nick: String): Result<GroupTransferResponse> = runCatching {
        api.groupTransfer(body("gid" to gid, "nick" to nick))
    }
    /**
     * gid is always sent. name, description and avatar are sent only when non-null, so updating
     * one field leaves the others out.
     */
    suspend fun groupUpdate(gid: String, name: String? = null, description: String? = null, avatar: String? = null): Result<GroupUpdateResponse> = runCatching {
        api.groupUpdate(body("gid" to gid, "name" to name, "description" to description, "avatar" to avatar))
    }
    suspend fun groupRoom(gid: String): Result<GroupRoomResponse> = runCatching { api.groupRoom(gid) }
    suspend fun groupRoomJoin(gid: String, video: Boolean): Result<ApiResp> = runCatching { api.groupRoomJoin(body("gid" to gid, "video" to video)) }
    suspend fun groupRoomLeave(gid: String): Result<ApiResp> = runCatching { api.groupRoomLeave(body("gid" to gid)) }
    suspend fun groupRoomMute(gid: String, muted: Boolean): Result<ApiResp> = runCatching { api.groupRoomMute(body("gid" to gid, "muted" to muted)) }

    // ── gifts ──
    suspend fun gifts(): Result<List<GiftItem>> = runCatching { api.gifts().gifts.orEmpty() }
    /**
     * limit defaults to 20, and a missing items list returns empty.
     */
    suspend fun giftFeed(limit: Int = 20): Result<List<GiftFeedItem>> = runCatching { api.giftFeed(limit).items.orEmpty() }
    /**
     * Returns only the response message, empty when absent. A null giftId drops gift_id from the
     * body.
     */
    suspend fun giftSend(to: String, giftId: String?, note: String): Result<String> = runCatching {
        api.giftSend(body("to" to to, "gift_id" to giftId, "note" to note)).msg.orEmpty()
    }
    /**
     * Unlike giftSend, this sends no note key. After a successful send, it makes a second request
     * to the gift catalogue to find the gift's name by id.
     */
    suspend fun sendGift(toAnon: String, giftId: String): Result<GiftSent> = runCatching {
        val r = api.giftSend(body("to" to toAnon, "gift_id" to giftId))
        // The inner runCatching isolates the name lookup. If the catalogue call fails or no gift
        // has this id, name is null but the send still counts as done. When ok is not true, no
        // lookup is made at all.
        val name = if (r.ok == true) runCatching { api.gifts().gifts.orEmpty().find { it.id == giftId }?.name }.getOrNull() else null
        GiftSent(r.ok, name, r.msg)
    }
    /**
     * Sends a gift on a post and returns only the message. giftSendPost below calls the same
     * endpoint with a non-null gift id and returns the whole response.
     */
    suspend fun giftPost(giftId: String?, pid: String, note: String): Result<String> = runCatching {
        api.giftSendPost(body("pid" to pid, "gift_id" to giftId, "note" to note)).msg.orEmpty()
    }
    suspend fun giftSendPost(pid: String, giftId: String, note: String): Result<GiftSendResponse> = runCatching {
        api.giftSendPost(body("pid" to pid, "gift_id" to giftId, "note" to note))
    }

    // ── match ──
    suspend fun matchCandidates(limit: Int = 20): Result<MatchCandidatesResponse> = runCatching { api.matchCandidates(limit) }
    /**
     * matchLike sends MatchActRequest with the note, while pass and undo send only the target.
     */
    suspend fun matchLike(to: String, note: String): Result<MatchLikeResponse> = runCatching { api.matchLike(MatchActRequest(to, note)) }
    suspend fun matchPass(to: String): Result<ApiResp> = runCatching { api.matchPass(MatchActRequest(to)) }
    suspend fun matchUndo(to: String): Result<ApiResp> = runCatching { api.matchUndo(MatchActRequest(to)) }
    suspend fun matchLikedMe(): Result<MatchListResponse> = runCatching { api.matchLikedMe() }
    suspend fun matchMine(): Result<MatchListResponse> = runCatching { api.matchMine() }
    suspend fun matchMutual(): Result<MatchListResponse> = runCatching { api.matchMutual() }
    /**
     * dailyDeck, fetchLikedMe, fetchMyLikes and fetchMutual throw on failure and return empty
     * lists when the response lacks cards or list. dailyDeck calls matchCandidates without a limit
     * argument.
     */
    suspend fun dailyDeck(): DailyDeck = DailyDeck(api.matchCandidates().cards.orEmpty())
    suspend fun fetchLikedMe(): List<MatchCard> = api.matchLikedMe().list.orEmpty()
    suspend fun fetchMyLikes(): List<MatchCard> = api.matchMine().list.orEmpty()
    suspend fun fetchMutual(): List<MatchCard> = api.matchMutual().list.orEmpty()
    /**
     * Copies the response fields one by one into a MatchQuota; errors propagate.
     */
    suspend fun quota(): MatchQuota = api.matchQuota().let { MatchQuota(it.limit, it.used, it.left, it.member, it.role, it.likeTtlHours) }
    /**
     * Calls matchLike with no note. matched is true only when the response says true, so null
     * counts as no match.
     */
    suspend fun swipe(userId: String, action: String): SwipeResult = SwipeResult(api.matchLike(MatchActRequest(userId)).matched == true)
    suspend fun voiceCardPublish(url: String, seconds: Int): Result<ApiResp> = runCatching { api.voiceCardPublish(VoicePublishRequest(url, seconds)) }
    suspend fun voiceCardDelete(): Result<ApiResp> = runCatching { api.voiceCardDelete() }

    // ── bond ──
    suspend fun bondStatus(): Result<BondStatusResponse> = runCatching { api.bondStatus() }
    suspend fun bondPropose(anon: String, role: String): Result<ApiResp> = runCatching { api.bondPropose(body("anon" to anon, "role" to role)) }
    /**
     * Sends only the anon key, with no role, and ignores the response. The returned
     * ContractRequest always has a null proposedAmount, and failures throw.
     */
    suspend fun createContractRequest(targetNick: String): ContractRequest {
        api.bondPropose(body("anon" to targetNick))
        return ContractRequest()
    }
    suspend fun bondRespond(accept: Boolean): Result<ApiResp> = runCatching { api.bondRespond(body("accept" to accept)) }
    /**
     * respondBond, breakBond and updateBondTerms make the same requests as the Result versions
     * next to them but throw on failure.
     */
    suspend fun respondBond(accept: Boolean): ApiResp = api.bondRespond(body("accept" to accept))
    /**
     * The endpoint receives an empty map as its body.
     */
    suspend fun bondDissolve(): Result<ApiResp> = runCatching { api.bondDissolve(emptyMap()) }
    suspend fun breakBond(): ApiResp = api.bondDissolve(emptyMap())
    suspend fun bondUpdate(rules: String, safeWord: String): Result<ApiResp> = runCatching {
        api.bondUpdate(body("rules" to rules, "safe_word" to safeWord))
    }
    suspend fun updateBondTerms(rules: String, safeWord: String): ApiResp = api.bondUpdate(body("rules" to rules, "safe_word" to safeWord))

    // ── bounty ──
    suspend fun bountyFeed(
        tab: String = "hall", category: String = "", amountMin: Int = 0, amountMax: Int = 0,
        sort: String = "new", state: String = "open",
    ): Result<BountyFeedResponse> = runCatching {
        // The default filters ask for the hall tab, newest first and open bounties, with 0 for
        // both amount bounds. state is passed under the hallState parameter name.
        api.bountyFeed(tab, category, amountMin, amountMax, sort, hallState = state)
    }
    suspend fun bountyDetail(id: String): Result<BountyDetailResponse> = runCatching { api.bountyDetail(id) }
    suspend fun bountyPublish(
        title: String, detail: String, amount: Int, category: String,
        paidTypes: List<String>, payMedia: List<Map<String, String>>, mediaPrice: Int,
    ): Result<BountyDetailResponse> = runCatching {
        api.bountyPublish(
            body(
                "title" to title, "detail" to detail, "amount" to amount, "category" to category,
                "paid_types" to paidTypes, "pay_media" to payMedia, "media_price" to mediaPrice,
            )
        )
    }
    /**
     * Uses the same publish endpoint as bountyPublish: description is sent as detail and price as
     * amount, and delivery_time is sent in place of paid_types. Only the created bounty's id is
     * kept, and orderId is never set here.
     */
    suspend fun bountyCreate(
        title: String, description: String, price: Int, category: String, deliveryTime: String,
        payMedia: List<Map<String, String>>, mediaPrice: Int,
    ): Result<BountyCreated> = runCatching {
        api.bountyPublish(
            body(
                "title" to title, "detail" to description, "amount" to price, "category" to category,
                "delivery_time" to deliveryTime, "pay_media" to payMedia, "media_price" to mediaPrice,
            )
        ).let { BountyCreated(id = it.bounty?.id) }
    }
    suspend fun bountyAccept(id: String, kind: String? = null): Result<BountyDetailResponse> = runCatching {
        api.bountyAccept(body("id" to id, "kind" to kind))
    }
    suspend fun bountyReject(id: String, note: String): Result<BountyDetailResponse> = runCatching { api.bountyReject(body("id" to id, "note" to note)) }
    suspend fun bountyArbitrateApply(id: String, reason: String): Result<BountyDetailResponse> = runCatching {
        api.bountyArbitrateApply(body("id" to id, "reason" to reason))
    }
    suspend fun bountyDispute(id: String): Result<BountyDetailResponse> = runCatching { api.bountyDispute(body("id" to id)) }
    /**
     * Routes an action name to its endpoint, with a body holding id and note.
     */
    suspend fun bountyAction(id: String, action: String, note: String): Result<BountyDetailResponse> = runCatching {
        val b = body("id" to id, "note" to note)
        // Names must match exactly in upper case. "take", or any other unknown name, throws
        // IllegalArgumentException, which runCatching turns into a failed Result. ARBITRATE is the
        // one case that sends the note under reason instead.
        when (action) {
            "TAKE" -> api.bountyTake(b)
            "ABANDON" -> api.bountyAbandon(b)
            "CANCEL" -> api.bountyCancel(b)
            "TERMINATE" -> api.bountyTerminate(b)
            "ACCEPT" -> api.bountyAccept(b)
            "REJECT" -> api.bountyReject(b)
            "ARBITRATE" -> api.bountyArbitrateApply(body("id" to id, "reason" to note))
            "DISPUTE" -> api.bountyDispute(b)
            else -> throw IllegalArgumentException(action)
        }
    }
    suspend fun bountyDeliver(id: String, text: String, attachments: List<Map<String, String>>): Result<BountyDetailResponse> = runCatching {
        api.bountyDeliver(body("id" to id, "text" to text, "attachments" to attachments))
    }
    suspend fun bountyUnlockMedia(id: String): Result<BountyDetailResponse> = runCatching { api.bountyUnlockMedia(body("id" to id)) }
    /**
     * Makes the same request as bountyUnlockMedia, but returns the response directly and throws on
     * failure.
     */
    suspend fun unlockMediaPost(id: String): BountyDetailResponse = api.bountyUnlockMedia(body("id" to id))
    suspend fun bountyRate(id: String, stars: Int, tags: List<String>): Result<ApiResp> = runCatching {
        api.bountyRate(body("id" to id, "stars" to stars, "tags" to tags))
    }
    /**
     * Alias of bountyRate; score is sent as stars.
     */
    suspend fun rateBounty(id: String, score: Int, tags: List<String>): Result<ApiResp> = bountyRate(id, score, tags)
    suspend fun cashFeed(): Result<CashFeedResp> = runCatching { api.cashFeed() }
    suspend fun withdrawInfo(): Result<WithdrawInfoResponse> = runCatching { api.withdrawInfo() }
    suspend fun withdrawApply(amount: Int, channel: String, account: String): Result<ApiResp> = runCatching {
        api.withdrawApply(body("amount" to amount, "channel" to channel, "account" to account))
    }
    /**
     * Alias of withdrawApply; channelId is sent as channel.
     */
    suspend fun withdraw(amount: Int, channelId: String, account: String): Result<ApiResp> = withdrawApply(amount, channelId, account)

    // ── wallet / member / daily ──
    suspend fun wallet(): Result<WalletResponse> = runCatching { api.wallet() }
    /**
     * getWallet, like dailyTaskGet and signPost further down, is an alias that calls straight
     * through.
     */
    suspend fun getWallet(): Result<WalletResponse> = wallet()
    suspend fun memberInfo(): Result<MemberInfoResponse> = runCatching { api.memberInfo() }
    suspend fun buyMemberSelf(planId: String?, months: Int): Result<MemberBuyResponse> = runCatching {
        api.memberBuy(body("plan_id" to planId, "months" to months))
    }
    suspend fun walletMemberBuyV2(planId: String, months: Int): Result<MemberBuyResp> = runCatching {
        api.walletMemberBuy(body("plan_id" to planId, "months" to months))
    }
    suspend fun walletMemberPlansV2(): Result<MemberPlansResp> = runCatching { api.walletMemberPlans() }
    suspend fun walletMallItems(): Result<MallListResp> = runCatching { api.walletMallItems() }
    /**
     * The endpoint's result is returned as a PayOrder, whose amount callers read through
     * getAmountYuan.
     */
    suspend fun walletMallOrderCreate(itemId: String, channel: String): Result<PayOrder> = runCatching {
        api.payOrder(body("item_id" to itemId, "channel" to channel))
    }
    /**
     * Always fails through noEndpoint; none of the arguments are sent.
     */
    suspend fun walletMemberOrderCreate(planId: String, channel: String, period: String): Result<PayOrder> = noEndpoint("walletMemberOrderCreate")
    suspend fun walletRedeem(code: String): Result<RedeemResp> = runCatching { api.walletRedeem(body("code" to code)) }
    suspend fun rechargeInfo(): Result<RechargeInfo> = runCatching { api.rechargeInfo() }
    suspend fun signGet(): Result<SignResponse> = runCatching { api.signGet() }
    suspend fun signDo(): Result<SignResponse> = runCatching { api.signDo() }
    suspend fun signPost(): Result<SignResponse> = signDo()
    suspend fun dailyQuests(): Result<QuestsResponse> = runCatching { api.dailyQuests() }
    suspend fun dailyQuestClaim(id: String): Result<QuestClaimResponse> = runCatching { api.questClaim(body("id" to id)) }
    /**
     * Sends the stored code and nick, each an empty string when none is saved.
     */
    suspend fun dailyTask(): Result<DailyTaskResponse> = runCatching {
        api.dailyTask(session.getCode().orEmpty(), session.getNick().orEmpty())
    }
    suspend fun dailyTaskGet(): Result<DailyTaskResponse> = dailyTask()
    suspend fun repMe(): Result<RepResp> = runCatching { api.repMe() }
    suspend fun repRecover(): Result<RepResp> = runCatching { api.repRecover() }
    suspend fun reputation(): Result<ReputationSelf> = runCatching { api.reputation() }
    suspend fun appealPenalty(penaltyId: String, reason: String): Result<ApiResp> = runCatching {
        api.reputationAppeal(body("penalty_id" to penaltyId, "reason" to reason))
    }

    // ── verification / onboarding / tests ──
    suspend fun realpersonStatus(): Result<RealPersonStatus> = runCatching { api.realpersonStatus() }
    suspend fun realpersonSubmitVideo(video: MultipartBody.Part): Result<RealPersonSubmitResp> = runCatching { api.realpersonSubmitVideo(video) }
    suspend fun verifChannels(): Result<VerifChannelsResp> = runCatching { api.verifChannels() }
    /**
     * The parameter named body shadows the private body helper, so the map is sent exactly as
     * given, without compact.
     */
    suspend fun verifSubmit(body: Map<String, String>): Result<VerifSubmitResp> = runCatching { api.verifSubmit(body) }
    suspend fun onboardCard(): Result<OnboardCardResponse> = runCatching { api.onboardCard() }
    /**
     * publish is added with Map.plus, so it replaces any publish entry already in fields.
     */
    suspend fun onboardCardSave(fields: Map<String, Any>, publish: Boolean): Result<OnboardCardResponse> = runCatching {
        api.onboardCardSave(fields + ("publish" to publish))
    }
    /**
     * Both identifiers default to empty strings and are passed as is.
     */
    suspend fun dogtagSpace(nick: String = "", anon: String = ""): Result<DogTagSpace> = runCatching { api.dogtagSpace(nick, anon) }
    suspend fun dogtagSave(fields: Map<String, String>): Result<DogTagSetResponse> = runCatching { api.dogtagSet(fields) }
    suspend fun smTestMeta(): Result<SmTestMeta> = runCatching { api.smTestMeta() }
    /**
     * The answers map is sent unchanged.
     */
    suspend fun smTestSubmit(answers: Map<String, Int>): Result<SmTestResult> = runCatching { api.smTestSubmit(answers) }
    suspend fun branches(): Result<List<BranchItem>> = runCatching { api.branches().items.orEmpty() }
    suspend fun pickBranch(abbr: String): Result<BranchPickResponse> = runCatching { api.pickBranch(body("abbr" to abbr)) }

    // ── seek / treehole / media ──
    suspend fun seekCreate(type: String, want: String, never: String, anon: Boolean, img: String, video: String): Result<ApiResp> = runCatching {
        // Every field is non-null, so img and video are sent as empty strings when there is no
        // media.
        api.seekCreate(body("type" to type, "want" to want, "never" to never, "anon" to anon, "img" to img, "video" to video))
    }
    suspend fun seekClose(): Result<ApiResp> = runCatching { api.seekClose() }
    suspend fun seekDecide(cardId: String, from: String, accept: Boolean): Result<ApiResp> = runCatching {
        api.seekDecide(body("card_id" to cardId, "from" to from, "accept" to accept))
    }
    suspend fun treeholeList(): Result<TreeholeListResponse> = runCatching { api.treeholeList() }
    suspend fun treeholePost(text: String): Result<OkResponse> = runCatching { api.treeholePost(body("text" to text)) }
    suspend fun treeholeReply(id: String, text: String): Result<OkResponse> = runCatching { api.treeholeReply(body("id" to id, "text" to text)) }
    suspend fun treeholeDelete(id: String): Result<OkResponse> = runCatching { api.treeholeDelete(body("id" to id)) }
    suspend fun videoGen(images: List<String>, text: String, template: String, qr: Boolean): Result<VideoGenResp> = runCatching {
        api.videoGen(body("images" to images, "text" to text, "template" to template, "qr" to qr))
    }
    suspend fun videoStatus(id: String): Result<VideoStatusResp> = runCatching { api.videoStatus(id) }

    // ── domains ──
    suspend fun domainCreate(name: String, bio: String, joinMode: String): Result<DomainSummary?> = runCatching {
        // Domain endpoints use camelCase keys such as joinMode, unlike the snake_case keys
        // elsewhere. Only the domain field of the response is returned, and it may be null.
        api.domainCreate(body("name" to name, "bio" to bio, "joinMode" to joinMode)).domain
    }
    suspend fun domainJoinByCode(code: String): Result<DomainSummary?> = runCatching { api.domainJoinByCode(body("code" to code)).domain }
    suspend fun domainByOwner(anon: String): Result<DomainByOwnerResp> = runCatching { api.domainByOwner(anon) }
    suspend fun domainHomeOrGate(did: String): Result<DomainHomeResp> = runCatching { api.domainHome(did) }
    /**
     * The domain id goes as a separate argument, and the body holds only the answer.
     */
    suspend fun domainJoin(did: String, answer: String): Result<DomainJoinResp> = runCatching { api.domainJoin(did, body("answer" to answer)) }
    suspend fun domainLeave(did: String): Result<ApiResp> = runCatching { api.domainLeave(did) }
    suspend fun domainLevels(): Result<DlvResp> = runCatching { api.domainLevels() }
    suspend fun domainMembers(did: String): Result<DomainMembersResp> = runCatching { api.domainMembers(did) }
    suspend fun domainChannelCreate(did: String, name: String, viewRole: String, postRole: String): Result<DomainChannelResp> = runCatching {
        api.domainChannelCreate(did, body("name" to name, "viewRole" to viewRole, "postRole" to postRole))
    }
    suspend fun domainChannelEdit(
        did: String, channelId: String, name: String? = null, viewRole: String? = null, postRole: String? = null,
    ): Result<DomainChannelResp> = runCatching {
        api.domainChannelEdit(did, channelId, body("name" to name, "viewRole" to viewRole, "postRole" to postRole))
    }
    suspend fun domainPost(
        did: String, cid: String, text: String, images: List<String> = emptyList(), video: String = "",
        flash: Boolean = false, named: Boolean = false, expireHours: Int = 0, poll: Map<String, Any>? = null,
        contractConfig: Map<String, Any>? = null, reference: String? = null,
    ): Result<DomainPostResp> = runCatching {
        api.domainPost(
            did, cid,
            body(
                "text" to text, "images" to images, "video" to video, "flash" to flash, "named" to named,
                "expire_hours" to expireHours, "poll" to poll, "contract_config" to contractConfig, "reference" to reference,
            )
        )
    }
    /**
     * Reuses domainPost with only a text key, and keeps only ok from the response in a new
     * ApiResp.
     */
    suspend fun chatSendText(domainId: String, conversationId: String, text: String): Result<ApiResp> = runCatching {
        api.domainPost(domainId, conversationId, body("text" to text)).let { ApiResp(ok = it.ok) }
    }
    /**
     * Returns the comment list from the response, empty when absent.
     */
    suspend fun domainComment(did: String, pid: String, text: String): Result<List<DomainComment>> = runCatching {
        api.domainComment(did, pid, body("text" to text)).comments.orEmpty()
    }
    suspend fun domainLike(did: String, pid: String): Result<DomainLikeResp> = runCatching { api.domainLike(did, pid) }
    suspend fun domainPostPollVote(did: String, pid: String, optionIds: List<Int>): Result<VotePollResponse> = runCatching {
        api.domainPollVote(did, pid, body("option_ids" to optionIds))
    }
    suspend fun domainPostDelete(did: String, pid: String): Result<ApiResp> = runCatching { api.domainPostDelete(did, pid) }
    suspend fun domainFlash(did: String, pid: String): Result<DomainFlashResp> = runCatching { api.domainFlash(did, pid) }
    suspend fun domainImportSpace(did: String, cid: String, pid: String): Result<DomainPostResp> = runCatching {
        api.domainImportSpace(did, body("cid" to cid, "pid" to pid))
    }
    suspend fun domainContractTake(did: String, pid: String): Result<DomainContractResp> = runCatching { api.domainContractTake(did, pid) }
    suspend fun domainContractSettle(did: String, pid: String): Result<DomainContractResp> = runCatching { api.domainContractSettle(did, pid) }
    suspend fun domainContractCancel(did: String, pid: String): Result<DomainContractResp> = runCatching { api.domainContractCancel(did, pid) }
    suspend fun domainRename(did: String, name: String): Result<DomainOkResp> = runCatching { api.domainRename(did, body("name" to name)) }
    suspend fun domainSetRules(did: String, rules: String): Result<DomainOkResp> = runCatching { api.domainSetRules(did, body("rules" to rules)) }
    suspend fun domainSetCover(did: String, url: String): Result<DomainOkResp> = runCatching { api.domainSetCover(did, body("url" to url)) }
    suspend fun domainSetAvatar(did: String, url: String): Result<DomainOkResp> = runCatching { api.domainSetAvatar(did, body("url" to url)) }
    suspend fun domainSetListed(did: String, listed: Boolean): Result<ApiResp> = runCatching { api.domainSetListed(did, body("listed" to listed)) }
    /**
     * joinMode resolves to the first non-null of joinMode, requestedMode and newMode: (null,
     * "open", "closed") sends "open", and all three null leaves joinMode out. Other null settings
     * are dropped too, so only the settings given are sent.
     */
    suspend fun domainSettings(
        did: String, hidden: Boolean? = null, listed: Boolean? = null, joinMode: String? = null, question: String? = null,
        feedStyle: String? = null, requestedMode: String? = null, newMode: String? = null,
    ): Result<DomainSettingsResp> = runCatching {
        api.domainSettings(
            did,
            body(
                "hidden" to hidden, "listed" to listed, "joinMode" to (joinMode ?: requestedMode ?: newMode),
                "question" to question, "feedStyle" to feedStyle,
            )
        )
    }
    suspend fun domainApplyHandle(did: String, nick: String, accept: Boolean): Result<DomainOkResp> = runCatching {
        api.domainApplyHandle(did, body("nick" to nick, "accept" to accept))
    }
    suspend fun domainMemberRole(did: String, nick: String, role: String): Result<DomainOkResp> = runCatching {
        api.domainMemberRole(did, body("nick" to nick, "role" to role))
    }
    suspend fun domainMemberKick(did: String, nick: String): Result<ApiResp> = runCatching { api.domainMemberKick(did, body("nick" to nick)) }
    /**
     * Alias of domainMemberKick.
     */
    suspend fun domainKick(did: String, nick: String): Result<ApiResp> = domainMemberKick(did, nick)
    suspend fun domainTransfer(did: String, nick: String): Result<DomainOkResp> = runCatching { api.domainTransfer(did, body("nick" to nick)) }
    suspend fun domainExpand(did: String): Result<ApiResp> = runCatching { api.domainExpand(did) }

    // ── DM thread / ice / ticket / task, groups (messages screen) ──
    suspend fun dmThread(peer: String): Result<com.brarorex.quanshe.data.model.DmThreadResponse> = runCatching { api.dmThread(peer) }
    /**
     * type defaults to text; url, reply_to and flash_kind are sent only when non-null.
     */
    suspend fun dmSend(
        to: String, text: String, type: String = "text", url: String? = null, replyTo: String? = null, flashKind: String? = null,
    ): Result<ApiResp> = runCatching {
        api.dmSend(body("to" to to, "text" to text, "type" to type, "url" to url, "reply_to" to replyTo, "flash_kind" to flashKind))
    }
    /**
     * Sends ice as true on every call; a null url is dropped.
     */
    suspend fun dmSendIce(to: String, text: String, type: String = "text", url: String? = null): Result<com.brarorex.quanshe.data.model.DmSendIceResponse> = runCatching {
        api.dmSendIce(body("to" to to, "text" to text, "type" to type, "url" to url, "ice" to true))
    }
    suspend fun dmIceView(peer: String): Result<com.brarorex.quanshe.data.model.DmIceResponse> = runCatching { api.dmIceView(peer) }
    suspend fun dmTicketInfo(): Result<com.brarorex.quanshe.data.model.DmTicketInfo> = runCatching { api.dmTicketInfo() }
    suspend fun dmTaskLeft(): Result<com.brarorex.quanshe.data.model.DmTaskLeftResp> = runCatching { api.dmTaskLeft() }
    suspend fun dmTaskDraw(peer: String, tier: String): Result<com.brarorex.quanshe.data.model.DmTaskCardResp> = runCatching {
        api.dmTaskDraw(body("peer" to peer, "tier" to tier))
    }
    suspend fun dmTaskAct(peer: String, mid: String, action: String, proofText: String? = null, proofImg: String? = null): Result<com.brarorex.quanshe.data.model.DmTaskCardResp> = runCatching {
        // proof_text and proof_img are optional and dropped when null.
        api.dmTaskAct(body("peer" to peer, "mid" to mid, "action" to action, "proof_text" to proofText, "proof_img" to proofImg))
    }
    suspend fun friendList(): Result<com.brarorex.quanshe.data.model.FriendListResponse> = runCatching { api.friendList() }
    suspend fun groupList(): Result<List<com.brarorex.quanshe.data.model.GroupItem>> = runCatching { api.groupList().groups.orEmpty() }
    /**
     * members is sent even when empty.
     */
    suspend fun groupCreate(name: String, members: List<String>, kind: String): Result<com.brarorex.quanshe.data.model.GroupCreateResponse> = runCatching {
        api.groupCreate(body("name" to name, "members" to members, "kind" to kind))
    }
    suspend fun groupThread(gid: String): Result<com.brarorex.quanshe.data.model.GroupThreadResponse> = runCatching { api.groupThread(gid) }
    suspend fun groupInvites(): Result<List<com.brarorex.quanshe.data.model.GroupInviteItem>> = runCatching { api.groupInvites().items.orEmpty() }
    suspend fun groupInviteHandle(gid: String, accept: Boolean): Result<ApiResp> = runCatching {
        api.groupInviteHandle(body("gid" to gid, "accept" to accept))
    }
    suspend fun groupSearch(no: String): Result<com.brarorex.quanshe.data.model.GroupSearchResponse> = runCatching { api.groupSearch(no) }
    suspend fun groupJoinReqs(gid: String): Result<com.brarorex.quanshe.data.model.GroupJoinReqsResponse> = runCatching { api.groupJoinReqs(gid) }
    suspend fun groupJoinReqHandle(gid: String, nick: String, accept: Boolean): Result<ApiResp> = runCatching {
        api.groupJoinReqHandle(body("gid" to gid, "nick" to nick, "accept" to accept))
    }
    suspend fun groupSetting(gid: String, joinMode: String): Result<ApiResp> = runCatching {
        api.groupSetting(body("gid" to gid, "join_mode" to joinMode))
    }

    // ── plaza feed / post detail ──
    suspend fun plaza(sort: String = "", topic: String = "", mode: String = "all"): Result<List<com.brarorex.quanshe.data.model.Post>> = runCatching {
        // Named arguments tie each value to its ApiService parameter; empty sort and topic are
        // passed as empty strings.
        api.plaza(sort = sort, topic = topic, mode = mode).items.orEmpty()
    }
    suspend fun topics(): Result<List<com.brarorex.quanshe.data.model.TopicItem>> = runCatching { api.topics().topics.orEmpty() }
    suspend fun postDetail(pid: String): Result<com.brarorex.quanshe.data.model.PostDetailResponse> = runCatching { api.postDetail(pid) }
    /**
     * The defaults ask with listed false and sort members; a missing domains list returns empty.
     */
    suspend fun discoverDomains(listed: Boolean = false, sort: String = "members"): Result<List<com.brarorex.quanshe.data.model.DomainSummary>> = runCatching {
        api.discoverDomains(listed, sort).domains.orEmpty()
    }
    suspend fun myDomains(): Result<List<com.brarorex.quanshe.data.model.DomainSummary>> = runCatching { api.myDomains().domains.orEmpty() }
    suspend fun domainChannels(did: String): Result<List<com.brarorex.quanshe.data.model.DomainChannel>> = runCatching {
        api.domainChannels(did).channels.orEmpty()
    }
    // ── people: user search, gallery ──
    suspend fun visitors(anon: String = ""): Result<List<com.brarorex.quanshe.data.model.VisitorItem>> = runCatching { api.visitors(anon).items.orEmpty() }
    /**
     * q is passed unchanged, with no trimming or length check here.
     */
    suspend fun uidSearch(q: String): Result<List<com.brarorex.quanshe.data.model.UserSearchItem>> = runCatching { api.uidSearch(q).items.orEmpty() }
    /**
     * Like dailyTask, identifies the user by the stored code and nick, using empty strings when
     * absent.
     */
    suspend fun myGallery(): Result<com.brarorex.quanshe.data.model.GalleryResponse> = runCatching {
        api.myGallery(session.getCode().orEmpty(), session.getNick().orEmpty())
    }
    suspend fun dailyBoard(): Result<com.brarorex.quanshe.data.model.DailyBoardResponse> = runCatching { api.dailyBoard() }
    suspend fun voiceCards(): Result<com.brarorex.quanshe.data.model.VoiceCardsResponse> = runCatching { api.voiceCards() }
    suspend fun rankCharm(period: String): Result<com.brarorex.quanshe.data.model.RankCharmResponse> = runCatching { api.rankCharm(period) }
    suspend fun rankMe(): Result<com.brarorex.quanshe.data.model.RankMeResponse> = runCatching { api.rankMe() }
    suspend fun rankWealth(): Result<com.brarorex.quanshe.data.model.RankWealthResponse> = runCatching { api.rankWealth() }
    suspend fun rankWealthMe(): Result<com.brarorex.quanshe.data.model.RankWealthMeResponse> = runCatching { api.rankWealthMe() }
    suspend fun recommend(): Result<com.brarorex.quanshe.data.model.RecommendResponse> = runCatching { api.recommend() }
    suspend fun seekList(type: String): Result<com.brarorex.quanshe.data.model.SeekListResp> = runCatching { api.seekList(type) }
    suspend fun seekMine(): Result<com.brarorex.quanshe.data.model.SeekMineResp> = runCatching { api.seekMine() }
    suspend fun seekSummary(): Result<com.brarorex.quanshe.data.model.SeekSummaryResp> = runCatching { api.seekSummary() }
    suspend fun seekApply(cardId: String, say: String): Result<ApiResp> = runCatching {
        api.seekApply(body("card_id" to cardId, "say" to say))
    }
    // ── domain channel posts, invite codes ──
    suspend fun domainPosts(did: String, cid: String): Result<com.brarorex.quanshe.data.model.DomainPostsResp> = runCatching { api.domainPosts(did, cid) }
    /**
     * The body carries only role; did goes as its own argument.
     */
    suspend fun domainInvite(did: String, role: String): Result<com.brarorex.quanshe.data.model.DomainInviteResp> = runCatching {
        api.domainInvite(did, body("role" to role))
    }
    /**
     * Returns the contracts list, empty when absent.
     */
    suspend fun domainContracts(did: String): Result<List<com.brarorex.quanshe.data.model.DomainPost>> = runCatching { api.domainContracts(did).contracts.orEmpty() }
    // ── inner circle ──
    suspend fun innerFeed(beforeTs: Long = 0L): Result<com.brarorex.quanshe.data.model.InnerFeedResponse> = runCatching { api.innerFeed(beforeTs) }
    /**
     * Inner-circle writes return the raw response map instead of a typed model. media is sent even
     * when empty.
     */
    suspend fun innerPost(text: String, media: List<Map<String, String>>): Result<Map<String, Any>> = runCatching {
        api.innerPost(body("text" to text, "media" to media))
    }
    suspend fun innerLike(id: String): Result<Map<String, Any>> = runCatching { api.innerLike(body("id" to id)) }
    suspend fun innerReply(id: String, text: String, media: List<Map<String, String>>): Result<Map<String, Any>> = runCatching {
        api.innerReply(body("id" to id, "text" to text, "media" to media))
    }
    /**
     * Deletes by id; like innerLike and innerReply, the result is the untyped response map.
     */
    suspend fun innerDel(id: String): Result<Map<String, Any>> = runCatching { api.innerDel(body("id" to id)) }
}
