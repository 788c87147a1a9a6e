/*
 * Holds badge counts decoded by Gson from the JSON keys in each SerializedName, and every field
 * defaults to null, so an absent key stays null instead of zero.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Each count is kept exactly as received, and total is a separate field rather than a sum of the
 * others.
 */
data class BadgesResponse(
    @SerializedName("ok")            val ok: Boolean? = null,
    @SerializedName("friend_reqs")   val friendReqs: Int? = null,
    @SerializedName("group_invites") val groupInvites: Int? = null,
    @SerializedName("group_join_reqs") val groupJoinReqs: Int? = null,
    @SerializedName("at_me")         val atMe: Int? = null,
    @SerializedName("group_unread")  val groupUnread: Int? = null,
    @SerializedName("dm_unread")     val dmUnread: Int? = null,
    @SerializedName("total")         val total: Int? = null,
)
