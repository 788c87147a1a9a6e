package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 领域频道/Space 元数据
 */
data class DomainChannel(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("desc") val desc: String? = null,
    @SerializedName("viewRole") val viewRole: String? = null,
    @SerializedName("postRole") val postRole: String? = null,
    @SerializedName("canPost") val canPost: Boolean? = null,
    @SerializedName("readOnly") val readOnly: Boolean? = null,
    @SerializedName("postMin") val postMin: Int? = null,
    @SerializedName("lastTs") val lastTs: Long? = null
) {
    // viewRole 缺省按 guest（公开）处理，不是 guest 即为私密频道
    val isSecret: Boolean get() = (viewRole ?: "guest") != "guest"
}
