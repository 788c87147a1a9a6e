/*
 * Gson model for a single daily task, holding its identity, descriptive text and reward as read
 * from JSON.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * reward, title and content are non-null, defaulting to an empty TaskReward and empty strings when
 * absent.
 */
data class DailyTask(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("desc") val desc: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("category") val category: String? = null,
    @SerializedName("reward") val reward: TaskReward = TaskReward(),
    @SerializedName("title") val title: String = "",
    @SerializedName("content") val content: String = "",
)
