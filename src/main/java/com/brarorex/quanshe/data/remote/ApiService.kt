/*
 * Declares the app's whole HTTP contract as a Retrofit interface: each suspend method stands for
 * one endpoint, and the proxy Retrofit generates from it builds the request, sends it and decodes
 * the reply into the declared response type. Reads mostly use GET with @Query or @Path values,
 * while writes mostly POST a loose Map body that the Retrofit instance's converter serializes. A
 * few calls send typed request objects, and three upload multipart parts. Nothing here holds state
 * or needs calls in a given order. Base URL, headers and JSON conversion all come from the
 * Retrofit instance that creates the proxy, so relative paths such as "api/me" resolve against
 * that base URL, which Retrofit requires to end in a slash.
 */
package com.brarorex.quanshe.data.remote

import com.brarorex.quanshe.data.model.AdminSubmitsResponse
import com.brarorex.quanshe.data.model.AlbumOpResponse
import com.brarorex.quanshe.data.model.AlbumResponse
import com.brarorex.quanshe.data.model.AnnouncementsResponse
import com.brarorex.quanshe.data.model.ApiResp
import com.brarorex.quanshe.data.model.AppVersionResp
import com.brarorex.quanshe.data.model.AvatarUploadResponse
import com.brarorex.quanshe.data.model.BadgesResponse
import com.brarorex.quanshe.data.model.BoardsResponse
import com.brarorex.quanshe.data.model.BondStatusResponse
import com.brarorex.quanshe.data.model.BountyDetailResponse
import com.brarorex.quanshe.data.model.BountyFeedResponse
import com.brarorex.quanshe.data.model.CommentDelResponse
import com.brarorex.quanshe.data.model.DailyBoardResponse
import com.brarorex.quanshe.data.model.DailyResponse
import com.brarorex.quanshe.data.model.DailyTaskResponse
import com.brarorex.quanshe.data.model.DmGateResponse
import com.brarorex.quanshe.data.model.DmIceResponse
import com.brarorex.quanshe.data.model.DmListResponse
import com.brarorex.quanshe.data.model.DmSendIceResponse
import com.brarorex.quanshe.data.model.DmThreadResponse
import com.brarorex.quanshe.data.model.DmTicketBuyResponse
import com.brarorex.quanshe.data.model.DmTicketInfo
import com.brarorex.quanshe.data.model.DogTagSetResponse
import com.brarorex.quanshe.data.model.DogTagSpace
import com.brarorex.quanshe.data.model.DogTagsResponse
import com.brarorex.quanshe.data.model.DomainByOwnerResp
import com.brarorex.quanshe.data.model.DomainChannelResp
import com.brarorex.quanshe.data.model.DomainChannelsResp
import com.brarorex.quanshe.data.model.DomainCommentsResp
import com.brarorex.quanshe.data.model.DomainContractResp
import com.brarorex.quanshe.data.model.DomainContractsResp
import com.brarorex.quanshe.data.model.DomainCreateResp
import com.brarorex.quanshe.data.model.DomainFlashResp
import com.brarorex.quanshe.data.model.DomainHomeResp
import com.brarorex.quanshe.data.model.DomainInviteResp
import com.brarorex.quanshe.data.model.DomainJoinCodeResp
import com.brarorex.quanshe.data.model.DomainJoinResp
import com.brarorex.quanshe.data.model.DomainLikeResp
import com.brarorex.quanshe.data.model.DomainListResp
import com.brarorex.quanshe.data.model.DomainMembersResp
import com.brarorex.quanshe.data.model.DomainOkResp
import com.brarorex.quanshe.data.model.DomainPostResp
import com.brarorex.quanshe.data.model.DomainPostsResp
import com.brarorex.quanshe.data.model.DomainSettingsResp
import com.brarorex.quanshe.data.model.EchoResp
import com.brarorex.quanshe.data.model.FavoritesResponse
import com.brarorex.quanshe.data.model.FeedbackListResp
import com.brarorex.quanshe.data.model.FeedbackSubmitResp
import com.brarorex.quanshe.data.model.FlashOpenResponse
import com.brarorex.quanshe.data.model.FlashReceiptsResponse
import com.brarorex.quanshe.data.model.FlashViewResponse
import com.brarorex.quanshe.data.model.FollowListResponse
import com.brarorex.quanshe.data.model.FollowStateResponse
import com.brarorex.quanshe.data.model.FriendListResponse
import com.brarorex.quanshe.data.model.FriendMetaResponse
import com.brarorex.quanshe.data.model.FriendStateResponse
import com.brarorex.quanshe.data.model.GalleryResponse
import com.brarorex.quanshe.data.model.GiftCatalogResponse
import com.brarorex.quanshe.data.model.GiftFeedResponse
import com.brarorex.quanshe.data.model.GiftSendResponse
import com.brarorex.quanshe.data.model.GroupAdminResponse
import com.brarorex.quanshe.data.model.GroupCreateResponse
import com.brarorex.quanshe.data.model.GroupInvitesResponse
import com.brarorex.quanshe.data.model.GroupJoinReqsResponse
import com.brarorex.quanshe.data.model.GroupJoinResponse
import com.brarorex.quanshe.data.model.GroupListResponse
import com.brarorex.quanshe.data.model.GroupMembersResponse
import com.brarorex.quanshe.data.model.GroupMuteAllResponse
import com.brarorex.quanshe.data.model.GroupMuteResponse
import com.brarorex.quanshe.data.model.GroupRoomResponse
import com.brarorex.quanshe.data.model.GroupSearchResponse
import com.brarorex.quanshe.data.model.GroupThreadResponse
import com.brarorex.quanshe.data.model.GroupTransferResponse
import com.brarorex.quanshe.data.model.GroupUpdateResponse
import com.brarorex.quanshe.data.model.HealthResp
import com.brarorex.quanshe.data.model.IceAcceptResponse
import com.brarorex.quanshe.data.model.IceDeclineResponse
import com.brarorex.quanshe.data.model.IdentityResp
import com.brarorex.quanshe.data.model.InboxDetailResponse
import com.brarorex.quanshe.data.model.InboxResponse
import com.brarorex.quanshe.data.model.InboxUnreadResponse
import com.brarorex.quanshe.data.model.InnerFeedResponse
import com.brarorex.quanshe.data.model.LeaderboardResponse
import com.brarorex.quanshe.data.model.LikeResponse
import com.brarorex.quanshe.data.model.LoginResponse
import com.brarorex.quanshe.data.model.MatchActRequest
import com.brarorex.quanshe.data.model.MatchCandidatesResponse
import com.brarorex.quanshe.data.model.MatchLikeResponse
import com.brarorex.quanshe.data.model.MatchListResponse
import com.brarorex.quanshe.data.model.MatchQuotaResponse
import com.brarorex.quanshe.data.model.MeResponse
import com.brarorex.quanshe.data.model.MemberBuyResponse
import com.brarorex.quanshe.data.model.MemberInfoResponse
import com.brarorex.quanshe.data.model.MyDmGateResponse
import com.brarorex.quanshe.data.model.MySubmitsResponse
import com.brarorex.quanshe.data.model.NewPostResponse
import com.brarorex.quanshe.data.model.OkResponse
import com.brarorex.quanshe.data.model.PaidIncomeResponse
import com.brarorex.quanshe.data.model.PaidOrdersResponse
import com.brarorex.quanshe.data.model.PaidRefundResponse
import com.brarorex.quanshe.data.model.PaidUnlockResponse
import com.brarorex.quanshe.data.model.PlazaResponse
import com.brarorex.quanshe.data.model.PostDetailResponse
import com.brarorex.quanshe.data.model.PrivacyResp
import com.brarorex.quanshe.data.model.ProfileResponse
import com.brarorex.quanshe.data.model.PruneDeadResp
import com.brarorex.quanshe.data.model.QuestClaimResponse
import com.brarorex.quanshe.data.model.QuestsResponse
import com.brarorex.quanshe.data.model.RankCharmResponse
import com.brarorex.quanshe.data.model.RankWealthMeResponse
import com.brarorex.quanshe.data.model.RankWealthResponse
import com.brarorex.quanshe.data.model.RealPersonStatus
import com.brarorex.quanshe.data.model.RealPersonSubmitResp
import com.brarorex.quanshe.data.model.RechargeInfo
import com.brarorex.quanshe.data.model.RechargeMineResponse
import com.brarorex.quanshe.data.model.RechargeResponse
import com.brarorex.quanshe.data.model.RecommendResponse
import com.brarorex.quanshe.data.model.RedeemResp
import com.brarorex.quanshe.data.model.ReputationSelf
import com.brarorex.quanshe.data.model.SignResponse
import com.brarorex.quanshe.data.model.StickerListResponse
import com.brarorex.quanshe.data.model.SubmitResponse
import com.brarorex.quanshe.data.model.SuggestResponse
import com.brarorex.quanshe.data.model.ThemeSaveResponse
import com.brarorex.quanshe.data.model.TopicResp
import com.brarorex.quanshe.data.model.TreeholeListResponse
import com.brarorex.quanshe.data.model.UidResolveResponse
import com.brarorex.quanshe.data.model.UploadResponse
import com.brarorex.quanshe.data.model.UserSearchResponse
import com.brarorex.quanshe.data.model.VerifChannelsResp
import com.brarorex.quanshe.data.model.VerifSubmitResp
import com.brarorex.quanshe.data.model.VideoGenResp
import com.brarorex.quanshe.data.model.VideoStatusResp
import com.brarorex.quanshe.data.model.VisitorsResponse
import com.brarorex.quanshe.data.model.VoiceCardsResponse
import com.brarorex.quanshe.data.model.VoicePublishRequest
import com.brarorex.quanshe.data.model.VotePollResponse
import com.brarorex.quanshe.data.model.WalletMeResp
import com.brarorex.quanshe.data.model.WalletResponse
import com.brarorex.quanshe.data.model.WithdrawInfoResponse
import com.brarorex.quanshe.data.model.XpSetResp
import com.brarorex.quanshe.data.model.XpTagsResp
import com.brarorex.quanshe.ui.wallet.MallBuyResp
import com.brarorex.quanshe.ui.wallet.MallListResp
import com.brarorex.quanshe.ui.wallet.MemberBuyResp
import com.brarorex.quanshe.ui.wallet.MemberPlansResp
import com.brarorex.quanshe.ui.wallet.RepResp

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit.create() turns this interface into a proxy. Every method is suspend, so it runs inside
 * a coroutine, suspends without blocking the caller's thread, and its HTTP call is cancelled when
 * the coroutine is cancelled. A non-2xx status comes back as a thrown retrofit2.HttpException and
 * a transport failure as an IOException, so callers need try/catch rather than null checks. No
 * return type here is nullable, so a 2xx reply with an empty body also throws instead of yielding
 * null.
 */
interface ApiService {

    /**
     * Takes no query, path or body, so nothing in this declaration says which account is asking;
     * any such data has to be added at client level, for example as headers.
     */
    @GET("api/me")
    suspend fun me(): MeResponse

    @GET("api/daily")
    suspend fun daily(@Query("topic_id") topicId: String = ""): DailyResponse

    @GET("api/topics")
    suspend fun topics(): TopicResp

    /**
     * Query values are appended in parameter order and the empty defaults are still sent. For
     * example, plaza(scope = "x") requests
     * "api/plaza?limit=200&scope=x&board=&sort=&topic=&mode=all", so a caller changing one filter
     * gets the other defaults along with it.
     */
    @GET("api/plaza")
    suspend fun plaza(
        @Query("limit") limit: Int = 200,
        @Query("scope") scope: String = "",
        @Query("board") board: String = "",
        @Query("sort") sort: String = "",
        @Query("topic") topic: String = "",
        @Query("mode") mode: String = "all"
    ): PlazaResponse

    @GET("api/space/boards")
    suspend fun boards(): BoardsResponse

    /**
     * The pid has no default, so every caller must supply it; Retrofit percent-encodes it into
     * "?pid=".
     */
    @GET("api/space/post")
    suspend fun postDetail(@Query("pid") pid: String): PostDetailResponse

    /**
     * Calling recommend() with no argument sends limit=20.
     */
    @GET("api/recommend")
    suspend fun recommend(@Query("limit") limit: Int = 20): RecommendResponse

    /**
     * Calling leaderboard() with no arguments requests "api/leaderboard?limit=50&sort=total"; pass
     * sort to change the ordering key without touching the limit.
     */
    @GET("api/leaderboard")
    suspend fun leaderboard(
        @Query("limit") limit: Int = 50,
        @Query("sort") sort: String = "total"
    ): LeaderboardResponse

    /**
     * The anon value defaults to empty and is sent as "anon=" either way, so one declaration
     * serves both the no-argument call and a call naming a profile.
     */
    @GET("api/space/profile")
    suspend fun profile(@Query("anon") anon: String = ""): ProfileResponse

    /**
     * Free text in q is percent-encoded by Retrofit, so spaces and non-ASCII characters reach the
     * server intact without manual escaping.
     */
    @GET("api/uid/search")
    suspend fun uidSearch(@Query("q") q: String): UserSearchResponse

    @GET("api/uid/resolve")
    suspend fun uidResolve(@Query("uid") uid: String): UidResolveResponse

    @POST("api/space/visit")
    suspend fun visit(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @GET("api/space/visitors")
    suspend fun visitors(@Query("anon") anon: String = ""): VisitorsResponse

    @GET("api/announcements")
    suspend fun announcements(): AnnouncementsResponse

    @GET("api/app/version")
    suspend fun appVersion(): AppVersionResp

    /**
     * The reply is decoded into an untyped map rather than a model class, so callers read keys by
     * name and cast the values themselves. Absent keys simply come back missing instead of failing
     * the decode.
     */
    @GET("api/account/check")
    suspend fun accountCheck(@Query("nick") nick: String): Map<String, @JvmSuppressWildcards Any>

    @GET("api/gifts")
    suspend fun gifts(): GiftCatalogResponse

    /**
     * Calling giftFeed() with no argument sends limit=20, the same default as recommend().
     */
    @GET("api/gift/feed")
    suspend fun giftFeed(@Query("limit") limit: Int = 20): GiftFeedResponse

    /**
     * Unlike every other path here, this one starts with a slash. Retrofit therefore resolves it
     * from the host root and discards any path segments in the base URL, so it only points at the
     * same place as the relative paths when the base URL has no path of its own.
     */
    @GET("/api/plaza/daily-board")
    suspend fun dailyBoard(): DailyBoardResponse

    @POST("api/daily/comment")
    suspend fun dailyComment(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    /**
     * Posts to the daily "echo" endpoint but decodes the reply into EchoResp, not the shared
     * ApiResp, so callers can read fields specific to that response.
     */
    @POST("api/daily/echo")
    suspend fun dailyEcho(@Body body: Map<String, @JvmSuppressWildcards Any>): EchoResp

    /**
     * Shares LikeResponse with likeToggle on the space endpoint, so the same reply handling can
     * serve both kinds of like.
     */
    @POST("api/daily/like")
    suspend fun dailyLike(@Body body: Map<String, @JvmSuppressWildcards Any>): LikeResponse

    @GET("api/daily/quests")
    suspend fun dailyQuests(): QuestsResponse

    /**
     * The claim goes out as a map body and the reply is decoded into QuestClaimResponse. Fetch
     * dailyQuests first when a caller needs the current list to pick from.
     */
    @POST("api/daily/quests/claim")
    suspend fun questClaim(@Body body: Map<String, @JvmSuppressWildcards Any>): QuestClaimResponse

    /**
     * A POST to "api/plaza/prune" whose reply is decoded into PruneDeadResp; like the other map
     * bodies, its keys are only checked by the server.
     */
    @POST("api/plaza/prune")
    suspend fun pruneDead(@Body body: Map<String, @JvmSuppressWildcards Any>): PruneDeadResp

    // ── 会话 ──
    @POST("api/register")
    suspend fun register(@Body body: Map<String, @JvmSuppressWildcards Any>): LoginResponse

    @POST("api/login")
    suspend fun login(@Body body: Map<String, @JvmSuppressWildcards Any>): LoginResponse

    @POST("api/account/deactivate")
    suspend fun deactivateAccount(): ApiResp

    // ── 发帖 / 投稿 ──
    @POST("api/space/post")
    suspend fun newPost(@Body body: Map<String, @JvmSuppressWildcards Any>): NewPostResponse

    @POST("api/space/post/guard")
    suspend fun postGuard(@Body body: Map<String, @JvmSuppressWildcards Any>): NewPostResponse

    /**
     * submit goes to "api/space/submit" and has its own SubmitResponse, separate from the
     * NewPostResponse that newPost and postGuard return.
     */
    @POST("api/space/submit")
    suspend fun submit(@Body body: Map<String, @JvmSuppressWildcards Any>): SubmitResponse

    @POST("api/space/like")
    suspend fun likeToggle(@Body body: Map<String, @JvmSuppressWildcards Any>): LikeResponse

    @POST("api/space/comment")
    suspend fun addComment(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    /**
     * Removing a comment decodes into CommentDelResponse, while adding one on the line above only
     * yields the generic ApiResp.
     */
    @POST("api/space/comment_del")
    suspend fun delComment(@Body body: Map<String, @JvmSuppressWildcards Any>): CommentDelResponse

    @POST("api/space/del")
    suspend fun delPost(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/space/post/hide")
    suspend fun hidePost(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    /**
     * votePoll shares VotePollResponse with domainPollVote, so poll results from both places
     * decode the same way.
     */
    @POST("api/space/post/poll/vote")
    suspend fun votePoll(@Body body: Map<String, @JvmSuppressWildcards Any>): VotePollResponse

    /**
     * Calling adminSpaceSubmits() with no argument sends status=pending; pass another status
     * string to list a different set.
     */
    @GET("api/admin/space/submits")
    suspend fun adminSpaceSubmits(@Query("status") status: String = "pending"): AdminSubmitsResponse

    /**
     * Approve and reject are separate endpoints with the same map-body shape; both decode into the
     * generic ApiResp.
     */
    @POST("api/admin/space/submit/approve")
    suspend fun adminSpaceSubmitApprove(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/admin/space/submit/reject")
    suspend fun adminSpaceSubmitReject(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    // ── 投币 / 闪烁 ──
    @POST("api/gift/send")
    suspend fun giftSend(@Body body: Map<String, @JvmSuppressWildcards Any>): GiftSendResponse

    @POST("api/space/post/gift")
    suspend fun giftSendPost(@Body body: Map<String, @JvmSuppressWildcards Any>): GiftSendResponse

    @POST("api/gift/reply")
    suspend fun giftReply(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    /**
     * Opening a flash post is a POST that returns FlashOpenResponse. The receipts, tick and recall
     * calls below take the post either as a pid query value or in the map body.
     */
    @POST("api/space/post/flash/open")
    suspend fun flashOpen(@Body body: Map<String, @JvmSuppressWildcards Any>): FlashOpenResponse

    /**
     * The pid is required and sent as a query value, mirroring postDetail.
     */
    @GET("api/space/post/flash/receipts")
    suspend fun flashReceipts(@Query("pid") pid: String): FlashReceiptsResponse

    @POST("api/space/post/flash/tick")
    suspend fun flashTick(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/space/post/flash/recall")
    suspend fun flashRecall(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    // ── 收件箱 ──
    @GET("api/inbox")
    suspend fun inbox(@Query("preview") preview: Int = 3): InboxResponse

    @GET("api/inbox/unread")
    suspend fun inboxUnread(): InboxUnreadResponse

    @GET("api/inbox/detail")
    suspend fun inboxDetail(
        @Query("stack") stack: String,
        @Query("limit") limit: Int = 50,
        @Query("before") before: Double = 0.0
    ): InboxDetailResponse

    /**
     * Marking items read is a POST with a map body; the reply carries no unread count, so callers
     * that show one need to call inboxUnread again.
     */
    @POST("api/inbox/read")
    suspend fun inboxRead(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    // ── 我 ──
    @GET("api/my/favorites")
    suspend fun favorites(): FavoritesResponse

    /**
     * Both code and nick are required query values with no defaults; Retrofit percent-encodes
     * each.
     */
    @GET("api/my-gallery")
    suspend fun myGallery(@Query("code") code: String, @Query("nick") nick: String): GalleryResponse

    @GET("api/space/my-submits")
    suspend fun mySubmits(): MySubmitsResponse

    @GET("api/me/identity")
    suspend fun identity(): IdentityResp

    @GET("api/privacy")
    suspend fun privacy(): PrivacyResp

    /**
     * The online ping is a POST with a map body and a generic ApiResp reply.
     */
    @POST("api/me/online")
    suspend fun pingOnline(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @GET("api/me/feedback/mine")
    suspend fun feedbackMine(): FeedbackListResp

    @POST("api/me/feedback")
    suspend fun feedbackSubmit(@Body body: Map<String, @JvmSuppressWildcards Any>): FeedbackSubmitResp

    @Multipart
    @POST("api/upload")
    suspend fun upload(
        @Part file: MultipartBody.Part,
        @Part("kind") kind: RequestBody,
        @Part("nick") nick: RequestBody
    ): UploadResponse

    /**
     * videoGen starts the request and decodes VideoGenResp, while videoStatus asks about a given
     * id; whatever id is passed to videoStatus is sent unchanged as "?id=".
     */
    @POST("api/media/video/gen")
    suspend fun videoGen(@Body body: Map<String, @JvmSuppressWildcards Any>): VideoGenResp

    @GET("api/media/video/status")
    suspend fun videoStatus(@Query("id") id: String): VideoStatusResp

    // ── 相册 ──
    @GET("api/me/album")
    suspend fun album(@Query("anon") anon: String = "", @Query("aid") aid: String = ""): AlbumResponse

    /**
     * The album write calls below use two reply types: add, cover, remove and wall-toggle decode
     * into OkResponse, while create, delete, move, rename and star decode into AlbumOpResponse. A
     * caller must read the type that matches the call it made.
     */
    @POST("api/me/album/add")
    suspend fun albumAdd(@Body body: Map<String, @JvmSuppressWildcards Any>): OkResponse

    @POST("api/me/album/cover")
    suspend fun albumCover(@Body body: Map<String, @JvmSuppressWildcards Any>): OkResponse

    @POST("api/me/album/create")
    suspend fun albumCreate(@Body body: Map<String, @JvmSuppressWildcards Any>): AlbumOpResponse

    @POST("api/me/album/delete")
    suspend fun albumDelete(@Body body: Map<String, @JvmSuppressWildcards Any>): AlbumOpResponse

    @POST("api/me/album/move")
    suspend fun albumMove(@Body body: Map<String, @JvmSuppressWildcards Any>): AlbumOpResponse

    @POST("api/me/album/remove")
    suspend fun albumRemove(@Body body: Map<String, @JvmSuppressWildcards Any>): OkResponse

    @POST("api/me/album/rename")
    suspend fun albumRename(@Body body: Map<String, @JvmSuppressWildcards Any>): AlbumOpResponse

    @POST("api/me/album/star")
    suspend fun albumStar(@Body body: Map<String, @JvmSuppressWildcards Any>): AlbumOpResponse

    @POST("api/me/album/wall-toggle")
    suspend fun albumWallToggle(@Body body: Map<String, @JvmSuppressWildcards Any>): OkResponse

    // ── 徽章 / 个更 ──
    @GET("api/me/badges")
    suspend fun badges(): BadgesResponse

    /**
     * Profile updates decode into MeResponse, the same type me() returns, so the reply can stand
     * in for a fresh me() result.
     */
    @POST("api/me/profile")
    suspend fun updateProfile(@Body body: Map<String, @JvmSuppressWildcards Any>): MeResponse

    @POST("api/me/nick")
    suspend fun rename(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/me/location")
    suspend fun setLocation(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    /**
     * Setting the xp value decodes into XpSetResp; xpTags supplies the tag catalogue separately.
     */
    @POST("api/me/xp")
    suspend fun setXp(@Body body: Map<String, @JvmSuppressWildcards Any>): XpSetResp

    @GET("api/xp-tags")
    suspend fun xpTags(): XpTagsResp

    /**
     * This DM deletion call and the thread deletion below it sit in this group but post to
     * "api/dm/..." paths, the same prefix the DM section uses.
     */
    @POST("api/dm/delete")
    suspend fun dmDelete(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/dm/thread/delete")
    suspend fun dmThreadDelete(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @GET("api/me/health")
    suspend fun health(): HealthResp

    /**
     * A multipart upload with a single unnamed part; the caller's MultipartBody.Part supplies the
     * form name, filename and media type.
     */
    @Multipart
    @POST("api/me/realperson/submit_video")
    suspend fun realpersonSubmitVideo(
        @Part video: MultipartBody.Part
    ): RealPersonSubmitResp

    // ── 树洞 ──
    @GET("api/treehole/list")
    suspend fun treeholeList(@Query("limit") limit: Int = 30, @Query("offset") offset: Int = 0): TreeholeListResponse

    /**
     * Posting, replying and deleting on this endpoint group all decode into OkResponse rather than
     * ApiResp.
     */
    @POST("api/treehole")
    suspend fun treeholePost(@Body body: Map<String, @JvmSuppressWildcards Any>): OkResponse
    @POST("api/treehole/reply")
    suspend fun treeholeReply(@Body body: Map<String, @JvmSuppressWildcards Any>): OkResponse

    @POST("api/treehole/delete")
    suspend fun treeholeDelete(@Body body: Map<String, @JvmSuppressWildcards Any>): OkResponse

    // ── 私信 ──
    @GET("api/dm/list")
    suspend fun dmList(): DmListResponse

    /**
     * The query key is "with", and the Kotlin parameter can share that name because with is a
     * standard-library function, not a keyword.
     */
    @GET("api/dm/thread")
    suspend fun dmThread(@Query("with") with: String): DmThreadResponse

    /**
     * dmSend and dmSendIce both POST to "api/dm/send"; they differ only in decoding the same reply
     * as ApiResp or DmSendIceResponse. Use dmSendIce when the caller needs fields that ApiResp
     * lacks.
     */
    @POST("api/dm/send")
    suspend fun dmSend(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/dm/flash/view")
    suspend fun dmFlashView(@Body body: Map<String, @JvmSuppressWildcards Any>): FlashViewResponse

    @GET("api/smtest")
    suspend fun smTestMeta(): com.brarorex.quanshe.data.model.SmTestMeta

    @GET("api/smtest/result")
    suspend fun smTestResult(): com.brarorex.quanshe.data.model.SmTestResult

    @POST("api/smtest/submit")
    suspend fun smTestSubmit(@Body body: Map<String, @JvmSuppressWildcards Int>): com.brarorex.quanshe.data.model.SmTestResult

    /**
     * This and the following calls name their model classes by full package path instead of
     * imports; the decoding is the same either way.
     */
    @GET("api/branches")
    suspend fun branches(): com.brarorex.quanshe.data.model.BranchListResponse

    @POST("api/branch/pick")
    suspend fun pickBranch(@Body body: Map<String, @JvmSuppressWildcards Any>): com.brarorex.quanshe.data.model.BranchPickResponse

    @GET("api/invite/mine")
    suspend fun inviteMine(): com.brarorex.quanshe.data.model.InviteMineResponse

    @GET("api/rank/me")
    suspend fun rankMe(): com.brarorex.quanshe.data.model.RankMeResponse

    // ── 关系链 ──
    @GET("api/follow/list")
    suspend fun followList(
        @Query("which") which: String = "following",
        @Query("nick") nick: String? = null
    ): FollowListResponse

    @GET("api/follow/state")
    suspend fun followState(@Query("target") target: String): FollowStateResponse

    /**
     * follow, unfollow and followerRemove all return FollowStateResponse, so the relationship
     * state can be refreshed from any of their replies without calling followState again.
     */
    @POST("api/follow")
    suspend fun follow(@Body body: Map<String, @JvmSuppressWildcards Any>): FollowStateResponse

    @POST("api/unfollow")
    suspend fun unfollow(@Body body: Map<String, @JvmSuppressWildcards Any>): FollowStateResponse

    @POST("api/follower/remove")
    suspend fun followerRemove(@Body body: Map<String, @JvmSuppressWildcards Any>): FollowStateResponse

    /**
     * friendState and every friend write from add to remove decode into FriendStateResponse;
     * remark is the exception and returns FriendMetaResponse.
     */
    @GET("api/friend/state")
    suspend fun friendState(@Query("target") target: String): FriendStateResponse

    @GET("api/friend/list")
    suspend fun friendList(): FriendListResponse

    @POST("api/friend/add")
    suspend fun friendAdd(@Body body: Map<String, @JvmSuppressWildcards Any>): FriendStateResponse

    @POST("api/friend/accept")
    suspend fun friendAccept(@Body body: Map<String, @JvmSuppressWildcards Any>): FriendStateResponse

    @POST("api/friend/reject")
    suspend fun friendReject(@Body body: Map<String, @JvmSuppressWildcards Any>): FriendStateResponse

    @POST("api/friend/remove")
    suspend fun friendRemove(@Body body: Map<String, @JvmSuppressWildcards Any>): FriendStateResponse

    @POST("api/friend/remark")
    suspend fun friendRemark(@Body body: Map<String, @JvmSuppressWildcards Any>): FriendMetaResponse

    @POST("api/block/{nick}")
    suspend fun blockUser(@Path("nick") nick: String, @Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    /**
     * The same path as blockUser but with DELETE and no body; only the percent-encoded nick
     * identifies the target.
     */
    @DELETE("api/block/{nick}")
    suspend fun unblockUser(@Path("nick") nick: String): ApiResp

    @POST("api/friend/block")
    suspend fun friendBlock(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    /**
     * Calling friendSuggest() with no argument sends limit=12.
     */
    @GET("api/friend/suggest")
    suspend fun friendSuggest(@Query("limit") limit: Int = 12): SuggestResponse

    // ── 装扮 ──
    @GET("api/me/decor")
    suspend fun decorGet(): Map<String, @JvmSuppressWildcards Any>

    @POST("api/me/decor")
    suspend fun decorSet(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    // ── 钱包 / 会员 / 累签 ──
    @GET("api/member/info")
    suspend fun memberInfo(): MemberInfoResponse

    /**
     * The avatar upload takes one unnamed multipart part, like realpersonSubmitVideo, and decodes
     * into AvatarUploadResponse.
     */
    @Multipart
    @POST("api/me/avatar")
    suspend fun uploadAvatar(
        @Part file: MultipartBody.Part
    ): AvatarUploadResponse

    /**
     * memberBuy and walletMemberBuy both POST to "api/member/buy" but decode the reply into
     * MemberBuyResponse and MemberBuyResp respectively, so the same call can be read through
     * either model.
     */
    @POST("api/member/buy")
    suspend fun memberBuy(@Body body: Map<String, @JvmSuppressWildcards Any>): MemberBuyResponse

    @GET("api/me/wallet")
    suspend fun wallet(): WalletResponse

    /**
     * signGet and signDo share "api/sign" and SignResponse; only the HTTP method separates reading
     * from acting. signDo sends an empty POST body.
     */
    @GET("api/sign")
    suspend fun signGet(): SignResponse

    @POST("api/sign")
    suspend fun signDo(): SignResponse

    // ── 暗号缔结 ──
    @GET("api/bond/status")
    suspend fun bondStatus(): BondStatusResponse

    /**
     * Propose, respond, dissolve and update all POST map bodies and get back only ApiResp;
     * bondStatus is the call that returns the full state.
     */
    @POST("api/bond/propose")
    suspend fun bondPropose(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/bond/respond")
    suspend fun bondRespond(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/bond/dissolve")
    suspend fun bondDissolve(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/bond/update")
    suspend fun bondUpdate(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    /**
     * The nick is a required query value here, while myDmGate and setDmGate below work on
     * "api/me/dm-gate".
     */
    @GET("api/dm-gate")
    suspend fun dmGate(@Query("nick") nick: String): DmGateResponse

    @POST("api/dm/send")
    suspend fun dmSendIce(@Body body: Map<String, @JvmSuppressWildcards Any>): DmSendIceResponse

    @GET("api/dogtags")
    suspend fun dogtags(): DogTagsResponse

    /**
     * Both values default to empty and are sent as "nick=&anon="; a caller fills in whichever one
     * it has.
     */
    @GET("api/dogtag")
    suspend fun dogtagSpace(@Query("nick") nick: String = "", @Query("anon") anon: String = ""): DogTagSpace

    @POST("api/dogtag")
    suspend fun dogtagSet(@Body body: Map<String, @JvmSuppressWildcards Any>): DogTagSetResponse

    /**
     * Both query values are required, like myGallery's.
     */
    @GET("api/daily-task")
    suspend fun dailyTask(@Query("code") code: String, @Query("nick") nick: String): DailyTaskResponse

    /**
     * Calling rankCharm() with no arguments sends period=week&limit=20.
     */
    @GET("api/rank/charm")
    suspend fun rankCharm(@Query("period") period: String = "week", @Query("limit") limit: Int = 20): RankCharmResponse

    // ── 真人认证 ──
    @GET("api/me/realperson")
    suspend fun realpersonStatus(): RealPersonStatus

    /**
     * Submit and revoke use map bodies and return ApiResp, while the status comes from the GET
     * above and video proof goes through the multipart realpersonSubmitVideo.
     */
    @POST("api/me/realperson/submit")
    suspend fun realpersonSubmit(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/me/realperson/revoke")
    suspend fun realpersonRevoke(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @GET("api/me/verification")
    suspend fun verifChannels(): VerifChannelsResp

    /**
     * The verification submission decodes into VerifSubmitResp, but revoking decodes only into
     * ApiResp.
     */
    @POST("api/me/verification/submit")
    suspend fun verifSubmit(@Body body: Map<String, @JvmSuppressWildcards Any>): VerifSubmitResp

    @POST("api/me/verification/revoke")
    suspend fun verifRevoke(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/recharge")
    suspend fun recharge(@Body body: Map<String, @JvmSuppressWildcards Any>): RechargeResponse

    @GET("api/recharge/mine")
    suspend fun rechargeMine(): RechargeMineResponse

    /**
     * repMe and repRecover both decode into RepResp from the ui.wallet package, while reputation()
     * decodes "api/reputation" into ReputationSelf.
     */
    @GET("api/reputation/me")
    suspend fun repMe(): RepResp

    /**
     * setPassword and changePassword both POST a map body to "api/me/password" with the same reply
     * type; only the keys the caller puts in the map distinguish them.
     */
    @POST("api/me/password")
    suspend fun setPassword(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/me/password")
    suspend fun changePassword(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @GET("api/space/post/paid/income")
    suspend fun paidIncome(): PaidIncomeResponse

    @GET("api/rank/wealth/me")
    suspend fun rankWealthMe(): RankWealthMeResponse

    // ── 名望 ──
    @GET("api/reputation")
    suspend fun reputation(): ReputationSelf

    @POST("api/reputation/appeal")
    suspend fun reputationAppeal(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/me/room/send")
    suspend fun roomSend(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    /**
     * bountyDetail and every bounty state call from assign through unlock-media return
     * BountyDetailResponse, so each action's reply can replace the shown bounty; bountyRate is the
     * exception with ApiResp.
     */
    @GET("api/bounty/detail")
    suspend fun bountyDetail(@Query("id") id: String): BountyDetailResponse

    @POST("api/bounty/assign")
    suspend fun bountyAssign(@Body body: Map<String, @JvmSuppressWildcards Any>): BountyDetailResponse

    @POST("api/bounty/reject")
    suspend fun bountyReject(@Body body: Map<String, @JvmSuppressWildcards Any>): BountyDetailResponse

    @POST("api/withdraw/apply")
    suspend fun withdrawApply(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    /**
     * Default and personal stickers share StickerListResponse, while add and del post map bodies
     * and return ApiResp.
     */
    @GET("api/stickers/default")
    suspend fun defaultStickers(): StickerListResponse

    @GET("api/me/stickers")
    suspend fun myStickers(): StickerListResponse

    @POST("api/me/stickers/add")
    suspend fun stickerAdd(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/me/stickers/del")
    suspend fun stickerDel(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    /**
     * POST with no body, decoded into an untyped map.
     */
    @POST("api/me/health/ack")
    suspend fun healthAck(): Map<String, Any>

    @POST("api/report")
    suspend fun report(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @GET("api/seek/summary")
    suspend fun seekSummary(): com.brarorex.quanshe.data.model.SeekSummaryResp

    @POST("api/seek/apply")
    suspend fun seekApply(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @GET("api/onboard/card")
    suspend fun onboardCard(): com.brarorex.quanshe.data.model.OnboardCardResponse

    /**
     * GET and POST share "api/onboard/card" and OnboardCardResponse, so saving returns the same
     * shape that loading does.
     */
    @POST("api/onboard/card")
    suspend fun onboardCardSave(@Body body: Map<String, @JvmSuppressWildcards Any>): com.brarorex.quanshe.data.model.OnboardCardResponse

    // ── 群组 ──
    @POST("api/me/group/create")
    suspend fun groupCreate(@Body body: Map<String, @JvmSuppressWildcards Any>): GroupCreateResponse

    @GET("api/me/groups")
    suspend fun groupList(): GroupListResponse

    @GET("api/me/group/thread")
    suspend fun groupThread(@Query("gid") gid: String): GroupThreadResponse

    @POST("api/me/group/send")
    suspend fun groupSend(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @GET("api/me/group/room")
    suspend fun groupRoom(@Query("gid") gid: String): GroupRoomResponse

    @POST("api/me/group/room/join")
    suspend fun groupRoomJoin(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/me/group/room/leave")
    suspend fun groupRoomLeave(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/me/group/room/mute")
    suspend fun groupRoomMute(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/me/group/invite")
    suspend fun groupInvite(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @GET("api/me/group/invites")
    suspend fun groupInvites(): GroupInvitesResponse

    @POST("api/me/group/invite/handle")
    suspend fun groupInviteHandle(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    /**
     * The search key is sent as the "no" query parameter and is required.
     */
    @GET("api/me/group/search")
    suspend fun groupSearch(@Query("no") no: String): GroupSearchResponse

    /**
     * Joining decodes into GroupJoinResponse, while handling join requests and invites returns
     * only ApiResp.
     */
    @POST("api/me/group/join")
    suspend fun groupJoin(@Body body: Map<String, @JvmSuppressWildcards Any>): GroupJoinResponse

    @GET("api/me/group/joinreqs")
    suspend fun groupJoinReqs(@Query("gid") gid: String): GroupJoinReqsResponse

    @POST("api/me/group/joinreq/handle")
    suspend fun groupJoinReqHandle(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/me/group/quit")
    suspend fun groupQuit(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/me/group/setting")
    suspend fun groupSetting(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/me/group/recall")
    suspend fun groupRecall(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @GET("api/me/group/members")
    suspend fun groupMembers(@Query("gid") gid: String): GroupMembersResponse

    /**
     * Admin, mute, mute-all, transfer and update each have their own response type, while kick,
     * quit, setting, recall and dissolve return the generic ApiResp.
     */
    @POST("api/me/group/admin")
    suspend fun groupAdmin(@Body body: Map<String, @JvmSuppressWildcards Any>): GroupAdminResponse

    @POST("api/me/group/kick")
    suspend fun groupKick(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/me/group/mute")
    suspend fun groupMute(@Body body: Map<String, @JvmSuppressWildcards Any>): GroupMuteResponse

    @POST("api/me/group/muteall")
    suspend fun groupMuteAll(@Body body: Map<String, @JvmSuppressWildcards Any>): GroupMuteAllResponse

    @POST("api/me/group/transfer")
    suspend fun groupTransfer(@Body body: Map<String, @JvmSuppressWildcards Any>): GroupTransferResponse

    @POST("api/me/group/update")
    suspend fun groupUpdate(@Body body: Map<String, @JvmSuppressWildcards Any>): GroupUpdateResponse

    @POST("api/me/group/dissolve")
    suspend fun groupDissolve(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    /**
     * groupFlashView shares FlashViewResponse with dmFlashView, so flash messages in groups and
     * DMs decode alike.
     */
    @POST("api/me/group/flash/view")
    suspend fun groupFlashView(@Body body: Map<String, @JvmSuppressWildcards Any>): FlashViewResponse

    @POST("api/me/group/flash/recall")
    suspend fun groupFlashRecall(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/space/post/paid/refund")
    suspend fun paidRefund(@Body body: Map<String, @JvmSuppressWildcards Any>): PaidRefundResponse

    @GET("api/space/post/paid/orders")
    suspend fun paidOrders(): PaidOrdersResponse

    /**
     * The fault report comes back as an untyped map, like accountCheck.
     */
    @POST("api/me/fault")
    suspend fun faultReport(@Body body: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    @GET("api/seek/mine")
    suspend fun seekMine(): com.brarorex.quanshe.data.model.SeekMineResp

    @GET("api/me/dm-gate")
    suspend fun myDmGate(): MyDmGateResponse

    @POST("api/me/dm-gate")
    suspend fun setDmGate(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    /**
     * type is required, and limit defaults to 40, so seekList("x") sends "type=x&limit=40".
     */
    @GET("api/seek/list")
    suspend fun seekList(@Query("type") type: String, @Query("limit") limit: Int = 40): com.brarorex.quanshe.data.model.SeekListResp

    @POST("api/seek/create")
    suspend fun seekCreate(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/seek/close")
    suspend fun seekClose(): ApiResp

    @POST("api/seek/decide")
    suspend fun seekDecide(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    // ── 匹配 ──
    @GET("api/match/quota")
    suspend fun matchQuota(): MatchQuotaResponse

    /**
     * Calling matchCandidates() with no argument sends limit=20. Mutual, mine and liked_me all
     * decode into MatchListResponse.
     */
    @GET("api/match/candidates")
    suspend fun matchCandidates(@Query("limit") limit: Int = 20): MatchCandidatesResponse

    @GET("api/match/mutual")
    suspend fun matchMutual(): MatchListResponse

    @GET("api/match/mine")
    suspend fun matchMine(): MatchListResponse

    @GET("api/match/liked_me")
    suspend fun matchLikedMe(): MatchListResponse

    /**
     * Like, pass and undo take a typed MatchActRequest instead of a map, so the JSON field names
     * come from that class's mapping in the converter. Only like has a dedicated reply type.
     */
    @POST("api/match/like")
    suspend fun matchLike(@Body body: MatchActRequest): MatchLikeResponse

    @POST("api/match/pass")
    suspend fun matchPass(@Body body: MatchActRequest): ApiResp

    @POST("api/match/undo")
    suspend fun matchUndo(@Body body: MatchActRequest): ApiResp

    /**
     * GET, POST and DELETE share "api/match/voice" and are told apart only by HTTP method.
     * Publishing sends a typed VoicePublishRequest, and deleting sends no body.
     */
    @GET("api/match/voice")
    suspend fun voiceCards(@Query("limit") limit: Int = 30): VoiceCardsResponse

    @POST("api/match/voice")
    suspend fun voiceCardPublish(@Body body: VoicePublishRequest): ApiResp

    @DELETE("api/match/voice")
    suspend fun voiceCardDelete(): ApiResp

    @GET("api/recharge/info")
    suspend fun rechargeInfo(): RechargeInfo

    /**
     * Every default is sent, including the zeros and the empty category, so bountyFeed() requests
     * "tab=hall&category=&amount_min=0&amount_max=0&sort=new&before_ts=0&limit=20&hall_state=open".
     * The trailing comma after the last parameter is legal Kotlin.
     */
    @GET("api/bounty/feed")
    suspend fun bountyFeed(
        @Query("tab") tab: String = "hall",
        @Query("category") category: String = "",
        @Query("amount_min") amountMin: Int = 0,
        @Query("amount_max") amountMax: Int = 0,
        @Query("sort") sort: String = "new",
        @Query("before_ts") beforeTs: Long = 0L,
        @Query("limit") limit: Int = 20,
        @Query("hall_state") hallState: String = "open",
    ): BountyFeedResponse

    @POST("api/bounty/publish")
    suspend fun bountyPublish(@Body body: Map<String, @JvmSuppressWildcards Any>): BountyDetailResponse

    @POST("api/bounty/take")
    suspend fun bountyTake(@Body body: Map<String, @JvmSuppressWildcards Any>): BountyDetailResponse

    @POST("api/bounty/accept")
    suspend fun bountyAccept(@Body body: Map<String, @JvmSuppressWildcards Any>): BountyDetailResponse

    @POST("api/bounty/deliver")
    suspend fun bountyDeliver(@Body body: Map<String, @JvmSuppressWildcards Any>): BountyDetailResponse

    @POST("api/bounty/cancel")
    suspend fun bountyCancel(@Body body: Map<String, @JvmSuppressWildcards Any>): BountyDetailResponse

    @POST("api/bounty/abandon")
    suspend fun bountyAbandon(@Body body: Map<String, @JvmSuppressWildcards Any>): BountyDetailResponse

    @POST("api/bounty/terminate")
    suspend fun bountyTerminate(@Body body: Map<String, @JvmSuppressWildcards Any>): BountyDetailResponse

    @POST("api/bounty/dispute")
    suspend fun bountyDispute(@Body body: Map<String, @JvmSuppressWildcards Any>): BountyDetailResponse

    @POST("api/bounty/arbitrate-apply")
    suspend fun bountyArbitrateApply(@Body body: Map<String, @JvmSuppressWildcards Any>): BountyDetailResponse

    @POST("api/bounty/unlock-media")
    suspend fun bountyUnlockMedia(@Body body: Map<String, @JvmSuppressWildcards Any>): BountyDetailResponse

    @POST("api/bounty/rate")
    suspend fun bountyRate(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    /**
     * The inner post, like, reply and delete calls decode replies into untyped maps, but innerFeed
     * below decodes into InnerFeedResponse. Callers of the writes must read and cast fields by
     * name.
     */
    @POST("api/inner/post")
    suspend fun innerPost(@Body body: Map<String, @JvmSuppressWildcards Any>): Map<String, @JvmSuppressWildcards Any>

    @POST("api/inner/like")
    suspend fun innerLike(@Body body: Map<String, @JvmSuppressWildcards Any>): Map<String, @JvmSuppressWildcards Any>

    @POST("api/inner/reply")
    suspend fun innerReply(@Body body: Map<String, @JvmSuppressWildcards Any>): Map<String, @JvmSuppressWildcards Any>

    @POST("api/inner/del")
    suspend fun innerDel(@Body body: Map<String, @JvmSuppressWildcards Any>): Map<String, @JvmSuppressWildcards Any>

    /**
     * beforeTs is a Long sent through toString, so innerFeed() sends "before_ts=0&limit=20".
     */
    @GET("api/inner/feed")
    suspend fun innerFeed(@Query("before_ts") beforeTs: Long = 0L, @Query("limit") limit: Int = 20): InnerFeedResponse

    /**
     * The ice view takes its target as the required "to" query value, while accept and decline put
     * theirs in the map body and each has its own reply type.
     */
    @GET("api/dm/ice")
    suspend fun dmIceView(@Query("to") to: String): DmIceResponse

    @POST("api/dm/ice/accept")
    suspend fun dmIceAccept(@Body body: Map<String, @JvmSuppressWildcards Any>): IceAcceptResponse

    @POST("api/dm/ice/decline")
    suspend fun dmIceDecline(@Body body: Map<String, @JvmSuppressWildcards Any>): IceDeclineResponse

    @GET("api/withdraw/info")
    suspend fun withdrawInfo(): WithdrawInfoResponse

    /**
     * The reply type is named by full package path and decoded into HomeUpdateResponse.
     */
    @POST("api/me/home")
    suspend fun updateHome(@Body body: Map<String, @JvmSuppressWildcards Any>): com.brarorex.quanshe.data.model.HomeUpdateResponse

    // ── 领域 ──
    @GET("api/domains/discover")
    suspend fun discoverDomains(
        @Query("listed") listed: Boolean = false,
        @Query("sort") sort: String = "members",
    ): DomainListResp

    @GET("api/domains/mine")
    suspend fun myDomains(): DomainListResp

    /**
     * The anon value is a percent-encoded path segment, unlike the anon query values used by
     * profile and album.
     */
    @GET("api/domain/by-owner/{anon}")
    suspend fun domainByOwner(@Path("anon") anon: String): DomainByOwnerResp

    /**
     * Joining by code posts to the plural "api/domains/join" with only a body, while domainJoin
     * below puts the domain id in the path.
     */
    @POST("api/domains/join")
    suspend fun domainJoinByCode(@Body body: Map<String, @JvmSuppressWildcards Any>): DomainJoinCodeResp

    @POST("api/domain/{did}/join")
    suspend fun domainJoin(@Path("did") did: String, @Body body: Map<String, @JvmSuppressWildcards Any>): DomainJoinResp

    @POST("api/domains/create")
    suspend fun domainCreate(@Body body: Map<String, @JvmSuppressWildcards Any>): DomainCreateResp

    /**
     * An empty POST that carries only the did path segment.
     */
    @POST("api/domain/{did}/leave")
    suspend fun domainLeave(@Path("did") did: String): ApiResp

    @GET("api/domain/{did}/home")
    suspend fun domainHome(@Path("did") did: String): DomainHomeResp

    /**
     * The reply type comes from the ui.domain package and is named by full path.
     */
    @GET("api/me/domains/levels")
    suspend fun domainLevels(): com.brarorex.quanshe.ui.domain.DlvResp

    @GET("api/domain/{did}/members")
    suspend fun domainMembers(@Path("did") did: String): DomainMembersResp

    @GET("api/domain/{did}/channels")
    suspend fun domainChannels(@Path("did") did: String): DomainChannelsResp

    @POST("api/domain/{did}/channels")
    suspend fun domainChannelCreate(@Path("did") did: String, @Body body: Map<String, @JvmSuppressWildcards Any>): DomainChannelResp

    /**
     * DELETE with two percent-encoded path segments and no body.
     */
    @DELETE("api/domain/{did}/channel/{cid}")
    suspend fun domainChannelDelete(@Path("did") did: String, @Path("cid") cid: String): ApiResp

    /**
     * The defaults are sent, so domainPosts(d, c) requests ".../posts?since=0&limit=50"; since is
     * a Long written with toString.
     */
    @GET("api/domain/{did}/channel/{cid}/posts")
    suspend fun domainPosts(@Path("did") did: String, @Path("cid") cid: String, @Query("since") since: Long = 0, @Query("limit") limit: Int = 50): DomainPostsResp

    @POST("api/domain/{did}/channel/{cid}/post")
    suspend fun domainPost(@Path("did") did: String, @Path("cid") cid: String, @Body body: Map<String, @JvmSuppressWildcards Any>): DomainPostResp

    /**
     * Commenting decodes into DomainCommentsResp, the plural comments type, rather than a
     * single-comment reply.
     */
    @POST("api/domain/{did}/post/{pid}/comment")
    suspend fun domainComment(@Path("did") did: String, @Path("pid") pid: String, @Body body: Map<String, @JvmSuppressWildcards Any>): DomainCommentsResp

    /**
     * Editing a channel posts to the channel's own path, while creating one posts to the plural
     * channels path; both decode into DomainChannelResp.
     */
    @POST("api/domain/{did}/channel/{cid}")
    suspend fun domainChannelEdit(@Path("did") did: String, @Path("cid") cid: String, @Body body: Map<String, @JvmSuppressWildcards Any>): DomainChannelResp

    /**
     * Rename, rules, cover and avatar each post a map body and decode into DomainOkResp.
     */
    @POST("api/domain/{did}/rename")
    suspend fun domainRename(@Path("did") did: String, @Body body: Map<String, @JvmSuppressWildcards Any>): DomainOkResp

    @POST("api/domain/{did}/rules")
    suspend fun domainSetRules(@Path("did") did: String, @Body body: Map<String, @JvmSuppressWildcards Any>): DomainOkResp

    @POST("api/domain/{did}/cover")
    suspend fun domainSetCover(@Path("did") did: String, @Body body: Map<String, @JvmSuppressWildcards Any>): DomainOkResp

    @POST("api/domain/{did}/avatar")
    suspend fun domainSetAvatar(@Path("did") did: String, @Body body: Map<String, @JvmSuppressWildcards Any>): DomainOkResp

    @POST("api/domain/{did}/invite")
    suspend fun domainInvite(@Path("did") did: String, @Body body: Map<String, @JvmSuppressWildcards Any>): DomainInviteResp

    @POST("api/domain/{did}/listed")
    suspend fun domainSetListed(@Path("did") did: String, @Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/domain/{did}/apply/handle")
    suspend fun domainApplyHandle(@Path("did") did: String, @Body body: Map<String, @JvmSuppressWildcards Any>): DomainOkResp

    @POST("api/domain/{did}/member/role")
    suspend fun domainMemberRole(@Path("did") did: String, @Body body: Map<String, @JvmSuppressWildcards Any>): DomainOkResp

    @POST("api/domain/{did}/transfer")
    suspend fun domainTransfer(@Path("did") did: String, @Body body: Map<String, @JvmSuppressWildcards Any>): DomainOkResp

    @POST("api/domain/{did}/member/kick")
    suspend fun domainMemberKick(@Path("did") did: String, @Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    /**
     * Liking sends only the two path segments and an empty POST body.
     */
    @POST("api/domain/{did}/post/{pid}/like")
    suspend fun domainLike(@Path("did") did: String, @Path("pid") pid: String): DomainLikeResp

    @POST("api/domain/{did}/post/{pid}/poll/vote")
    suspend fun domainPollVote(@Path("did") did: String, @Path("pid") pid: String, @Body body: Map<String, @JvmSuppressWildcards Any>): VotePollResponse

    @POST("api/domain/{did}/post/{pid}/delete")
    suspend fun domainPostDelete(@Path("did") did: String, @Path("pid") pid: String): ApiResp

    @POST("api/domain/{did}/settings")
    suspend fun domainSettings(@Path("did") did: String, @Body body: Map<String, @JvmSuppressWildcards Any>): DomainSettingsResp

    /**
     * Expanding a domain is an empty POST that identifies the domain only by its path segment.
     */
    @POST("api/domain/{did}/expand")
    suspend fun domainExpand(@Path("did") did: String): ApiResp

    /**
     * The import call decodes into DomainPostResp, the same type domainPost returns.
     */
    @POST("api/domain/{did}/import/space")
    suspend fun domainImportSpace(@Path("did") did: String, @Body body: Map<String, @JvmSuppressWildcards Any>): DomainPostResp

    @GET("api/domain/{did}/contracts")
    suspend fun domainContracts(@Path("did") did: String): DomainContractsResp

    /**
     * Settle, cancel and take send only the two path segments with an empty POST body, and each
     * decodes into DomainContractResp.
     */
    @POST("api/domain/{did}/contract/{pid}/settle")
    suspend fun domainContractSettle(@Path("did") did: String, @Path("pid") pid: String): DomainContractResp

    @POST("api/domain/{did}/contract/{pid}/cancel")
    suspend fun domainContractCancel(@Path("did") did: String, @Path("pid") pid: String): DomainContractResp

    @POST("api/domain/{did}/contract/{pid}/take")
    suspend fun domainContractTake(@Path("did") did: String, @Path("pid") pid: String): DomainContractResp

    @POST("api/domain/{did}/post/{pid}/flash")
    suspend fun domainFlash(@Path("did") did: String, @Path("pid") pid: String): DomainFlashResp

    /**
     * The unlock call sits under the space post paths, next to paid income, orders and refund, and
     * decodes into PaidUnlockResponse.
     */
    @POST("api/space/post/unlock")
    suspend fun paidUnlock(@Body body: Map<String, @JvmSuppressWildcards Any>): PaidUnlockResponse

    @POST("api/reputation/recover")
    suspend fun repRecover(): RepResp

    /**
     * Calling rankWealth() with no argument sends limit=20; rankWealthMe reads
     * "api/rank/wealth/me" separately.
     */
    @GET("api/rank/wealth")
    suspend fun rankWealth(@Query("limit") limit: Int = 20): RankWealthResponse

    /**
     * The theme save decodes into ThemeSaveResponse.
     */
    @POST("api/me/ui_theme")
    suspend fun saveTheme(@Body body: Map<String, @JvmSuppressWildcards Any>): ThemeSaveResponse

    /**
     * The mall and wallet v2 calls decode into types declared in the ui.wallet package, apart from
     * WalletMeResp and RedeemResp from the model package.
     */
    @GET("api/mall/items")
    suspend fun walletMallItems(): MallListResp

    // ── 钱包 ──
    @GET("api/wallet/v2/me")
    suspend fun walletMe(): WalletMeResp

    @GET("api/member/plans")
    suspend fun walletMemberPlans(): MemberPlansResp

    @POST("api/member/buy")
    suspend fun walletMemberBuy(@Body body: Map<String, @JvmSuppressWildcards Any>): MemberBuyResp

    @POST("api/wallet/v2/redeem")
    suspend fun walletRedeem(@Body body: Map<String, @JvmSuppressWildcards Any>): RedeemResp

    /**
     * The mall purchase posts a map body and decodes into MallBuyResp from the ui.wallet package.
     */
    @POST("api/mall/buy")
    suspend fun walletMallBuy(@Body body: Map<String, @JvmSuppressWildcards Any>): MallBuyResp

    // ── DM Ticket ──
    @GET("api/dm/ticket")
    suspend fun dmTicketInfo(): DmTicketInfo

    /**
     * Ticket info is a GET with no parameters, while buying posts a map body and returns
     * DmTicketBuyResponse.
     */
    @POST("api/dm/ticket/buy")
    suspend fun dmTicketBuy(@Body body: Map<String, @JvmSuppressWildcards Any>): DmTicketBuyResponse

    @GET("api/dm/task/left")
    suspend fun dmTaskLeft(): com.brarorex.quanshe.data.model.DmTaskLeftResp

    /**
     * Drawing and acting on a task card both decode into DmTaskCardResp, so the card can be
     * refreshed from either reply.
     */
    @POST("api/dm/task/draw")
    suspend fun dmTaskDraw(@Body body: Map<String, @JvmSuppressWildcards Any>): com.brarorex.quanshe.data.model.DmTaskCardResp

    /**
     * The cash feed sits under the bounty path but decodes into CashFeedResp from the ui.wallet
     * package.
     */
    @GET("api/bounty/cash_feed")
    suspend fun cashFeed(): com.brarorex.quanshe.ui.wallet.CashFeedResp

    @POST("api/dm/task/act")
    suspend fun dmTaskAct(@Body body: Map<String, @JvmSuppressWildcards Any>): com.brarorex.quanshe.data.model.DmTaskCardResp

    // ── governance ──
    @POST("api/owner/user/ban")
    suspend fun ownerBanUser(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/owner/post/delete")
    suspend fun ownerDeletePost(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    @POST("api/space/post/bump")
    suspend fun bumpPost(@Body body: Map<String, @JvmSuppressWildcards Any>): ApiResp

    /**
     * The reply decodes into PayOrder, a type nested inside AppRepository, which the converter
     * fills like any other model class.
     */
    @POST("api/pay/order")
    suspend fun payOrder(@Body body: Map<String, @JvmSuppressWildcards Any>): com.brarorex.quanshe.data.repository.AppRepository.PayOrder
}
