/*
 * Holds one post as Gson maps it from JSON, with every field nullable and defaulting to null. The
 * helper members turn those nullable fields into plain Booleans and lists, so callers need no null
 * checks: a missing flag reads as false and a missing image list reads as empty.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DomainPost(
    @SerializedName("id") val id: String? = null,
    @SerializedName("cid") val cid: String? = null,
    @SerializedName("by") val by: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("images") val images: List<String>? = null,
    @SerializedName("video") val video: String? = null,
    @SerializedName("sticker") val sticker: String? = null,
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("flash") val flash: Boolean? = null,
    @SerializedName("likes") val likes: List<String>? = null,
    @SerializedName("comments") val comments: List<DomainComment>? = null,
    @SerializedName("ts") val ts: Long? = null,
    @SerializedName("likesCount") val likesCount: Int? = null,
    @SerializedName("liked") val liked: Boolean? = null,
    @SerializedName("commentsCount") val commentsCount: Int? = null,
    @SerializedName("canDelete") val canDelete: Boolean? = null,
    @SerializedName("flashLeft") val flashLeft: Int? = null,
    @SerializedName("burnSec") val burnSec: Int? = null,
    @SerializedName("contract") val contract: DomainContract? = null,
    @SerializedName("replyTo") val replyTo: String? = null,
    @SerializedName("authorRole") val authorRole: String? = null,
    @SerializedName("imported") val imported: Boolean? = null,
    @SerializedName("importSrc") val importSrc: String? = null,
    @SerializedName("importAuthor") val importAuthor: String? = null,
    @SerializedName("importAuthorAnon") val importAuthorAnon: Boolean? = null,
    @SerializedName("importAuthorName") val importAuthorName: String? = null,
    @SerializedName("locked") val locked: Boolean? = null,
    @SerializedName("lockRole") val lockRole: String? = null,
    @SerializedName("poll") val poll: Poll? = null,
) {
    // A post counts as locked either by its explicit flag or by a kind of "locked"; a null flag
    // with any other kind gives false.
    fun isLocked(): Boolean = locked == true || kind == "locked"
    fun isContract(): Boolean = kind == "contract"
    // A null flash value reads as false.
    fun isFlash(): Boolean = flash == true
    // A flash post counts as burned once no views are left (or the count is missing)
    val burned: Boolean get() = isFlash() && (flashLeft ?: 0) <= 0
    // Drops blank URLs and yields an empty list when images is null; for example, ["a", " "] gives
    // ["a"].
    val cleanImages: List<String> get() = images.orEmpty().filter { it.isNotBlank() }
    // True only when the sticker value has at least one non-whitespace character.
    fun isSticker(): Boolean = !sticker.isNullOrBlank()
}
