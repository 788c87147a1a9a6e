package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * 圈子（展示用）
 *
 * 每个字段都是可选的
 */
data class UBoardView(
    @SerializedName("id") val id: String? = null,              // 圈子 ID
    @SerializedName("name") val name: String? = null,          // 圈名
    @SerializedName("avatar") val avatar: String? = null,      // 头像
    @SerializedName("cover") val cover: String? = null,        // 封面
    @SerializedName("desc") val desc: String? = null,          // 描述
    @SerializedName("notice") val notice: String? = null,      // 公告
    @SerializedName("category") val category: String? = null,  // 分类
    @SerializedName("owner") val owner: String? = null,        // 群主
    @SerializedName("owner_anon") val ownerAnon: String? = null, // 群主匿名名
    @SerializedName("mods") val mods: List<String>? = null,    // 管理员列表
    @SerializedName("member_count") val memberCount: Int? = null, // 成员数
    @SerializedName("post_count") val postCount: Int? = null,  // 帖子数
    @SerializedName("last_ts") val lastTs: Double? = null,     // 最后活跃时间
    @SerializedName("created_at") val createdAt: Long? = null, // 创建时间
    @SerializedName("status") val status: String? = null,      // 状态
    @SerializedName("invite_code") val inviteCode: String? = null, // 邀请码
    @SerializedName("user") val user: Boolean? = null,
    @SerializedName("post_perm") val postPerm: String? = null, // 发帖权限
    @SerializedName("view_perm") val viewPerm: String? = null, // 查看权限
    @SerializedName("icon") val icon: String? = null,          // 图标
    @SerializedName("badge") val badge: String? = null,        // 角标文字
    @SerializedName("order") val order: Int? = null,           // 排序权重
    @SerializedName("joined") val joined: Boolean? = null,     // 是否已加入
    @SerializedName("role") val role: String? = null,          // 用户角色
    @SerializedName("can_mod") val canMod: Boolean? = null,    // 用户是否有管理权限
    @SerializedName("unread") val unread: Boolean? = null,     // 是否有未读数据
    @SerializedName("can_post") val canPost: Boolean? = null   // 用户是否有发帖权限
)
