/*
 * Gson model of the current user's standing on one board, together with board details and counts.
 * Each field is nullable and defaults to null, so a key missing from the JSON leaves null. The
 * derived flags below read only these raw fields.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class BoardPerm(
    @SerializedName("board")
    val board: String? = null,

    @SerializedName("board_name")
    val boardName: String? = null,

    @SerializedName("role")
    val role: String? = null,

    @SerializedName("can_mod")
    val canMod: Boolean? = null,

    @SerializedName("owner")
    val owner: String? = null,

    @SerializedName("owner_anon")
    val ownerAnon: String? = null,

    @SerializedName("mods")
    val mods: List<String>? = null,

    @SerializedName("mods_anon")
    val modsAnon: List<String>? = null,

    @SerializedName("is_admin")
    val isAdmin: Boolean? = null,

    // 是否可申请
    @SerializedName("can_apply")
    val canApply: Boolean? = null,

    @SerializedName("my_apply")
    val myApply: BoardMyApply? = null,

    @SerializedName("n_posts")
    val nPosts: Int? = null,

    @SerializedName("followers")
    val followers: Int? = null,

    @SerializedName("following")
    val following: Boolean? = null,

    @SerializedName("signed_today")
    val signedToday: Boolean? = null,

    @SerializedName("my_streak")
    val myStreak: Int? = null,

    // 版面公告
    @SerializedName("notice")
    val notice: String? = null,

    // 封面地址
    @SerializedName("cover")
    val cover: String? = null,

    // 版面简介
    @SerializedName("desc")
    val desc: String? = null
) {
    // 无主版面
    val isVacant: Boolean
        get() = owner.isNullOrEmpty()

    /**
     * True only when can_mod is exactly true; false and null both give false.
     */
    val iAmMod: Boolean
        get() = canMod == true

    /**
     * True for role "owner" or "admin"; any other role, or null, gives false. canMod is not
     * consulted.
     */
    val iAmOwner: Boolean
        get() = role == "owner" || role == "admin"
}
