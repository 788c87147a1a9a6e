/*
 * Gson-mapped reply for one group's thread, bundling group identity, member and admin lists,
 * messages and the caller's role and speaking state; list and text fields stay null when the key
 * is absent.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class GroupThreadResponse(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("gid") val gid: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("owner") val owner: String? = null,
    @SerializedName("members") val members: List<String>? = null,
    @SerializedName("messages") val messages: List<GroupMessage>? = null,
    @SerializedName("no") val no: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("admins") val admins: List<String>? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("notice") val notice: String? = null,
    @SerializedName("mute_all") val muteAll: Boolean = false,
    @SerializedName("my_muted_until") val myMutedUntil: Long = 0L,
    @SerializedName("can_speak") val canSpeak: Boolean = true,
    @SerializedName("member_meta") val memberMeta: List<GroupMemberMeta>? = null,
)
