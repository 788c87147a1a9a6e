package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 悬赏数据类
 *
 * @property id 唯一标识符
 * @property author 发布者用户名
 * @property title 标题
 * @property detail 详细描述
 * @property media 媒体数组
 * @property mediaPrice 媒体解锁价格
 * @property mediaLocked 媒体是否锁定
 * @property amount 赏金金额
 * @property feeRate 平台抽成比例
 * @property fee 平台抽成
 * @property payout 接单人实得
 * @property deliverKinds 要求的交付类型
 * @property status 状态
 * @property category 分类
 * @property taker 接单人用户名
 * @property takenAt 接单时间 (时间戳)
 * @property deliverDeadline 交付截止时间 (时间戳)
 * @property acceptDeadline 验收截止时间 (时间戳)
 * @property deliveries 交付记录数组
 * @property rejectNote 驳回原因
 * @property rejects 驳回次数
 * @property settle 结算信息
 * @property views 浏览次数
 * @property createdAt 创建时间 (时间戳)
 * @property updatedAt 更新时间 (时间戳)
 * @property arbitration 仲裁信息
 * @property isAuthor 是否是发布者
 * @property isTaker 是否是接单人
 * @property disputeUntil 争议截止时间 (时间戳)
 * @property ratings 双向互评
 * @property level 等级徽章
 * @property feeSaved 是否免抽成
 * @property feeSavedCoins 免抽成节省的币数
 * @property hallState 广场状态
 * @property locked 是否已锁定
 */
data class Bounty(
    @SerializedName("id")
    val id: String = "",

    @SerializedName("author")
    val author: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("detail")
    val detail: String? = null,

    @SerializedName("media")
    val media: List<BountyMedia>? = null,

    @SerializedName("media_price")
    val mediaPrice: Int? = null,

    @SerializedName("media_locked")
    val mediaLocked: Boolean? = null,

    @SerializedName("amount")
    val amount: Int? = null,

    @SerializedName("fee_rate")
    val feeRate: Double? = null,

    @SerializedName("fee")
    val fee: Int? = null,

    @SerializedName("payout")
    val payout: Int? = null,

    @SerializedName("deliver_kinds")
    val deliverKinds: List<String>? = null,

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("category")
    val category: String? = null,

    @SerializedName("taker")
    val taker: String? = null,

    @SerializedName("taken_at")
    val takenAt: Long? = null,

    @SerializedName("deliver_deadline")
    val deliverDeadline: Long? = null,

    @SerializedName("accept_deadline")
    val acceptDeadline: Long? = null,

    @SerializedName("deliveries")
    val deliveries: List<BountyDelivery>? = null,

    @SerializedName("reject_note")
    val rejectNote: String? = null,

    @SerializedName("rejects")
    val rejects: Int? = null,

    @SerializedName("settle")
    val settle: BountySettle? = null,

    @SerializedName("views")
    val views: Int? = null,

    @SerializedName("created_at")
    val createdAt: Long? = null,

    @SerializedName("updated_at")
    val updatedAt: Long? = null,

    @SerializedName("arbitration")
    val arbitration: BountyArbitration? = null,

    @SerializedName("is_author")
    val isAuthor: Boolean? = null,

    @SerializedName("is_taker")
    val isTaker: Boolean? = null,

    @SerializedName("dispute_until")
    val disputeUntil: Long? = null,

    @SerializedName("ratings")
    val ratings: Map<String, Any>? = null,

    @SerializedName("level")
    val level: LevelBadge? = null,

    @SerializedName("fee_saved")
    val feeSaved: Boolean? = null,

    @SerializedName("fee_saved_coins")
    val feeSavedCoins: Int? = null,

    @SerializedName("hall_state")
    val hallState: String? = null,

    @SerializedName("locked")
    val locked: Boolean? = null
) {
    // Mapped from the raw status string on every read rather than stored, so it always follows
    // status. Because it has only a getter and no backing field, Gson neither reads nor writes it,
    // and the data class leaves it out of equals, hashCode, toString and copy. Keeping status as a
    // plain String lets Gson accept whatever value the server sends; turning that value into a
    // BountyStatus is left to BountyStatus.of, including when status is null.
    val statusEnum: BountyStatus
        get() = BountyStatus.of(status)
}
