/*
 * Ranks domain roles as integers from guest 0 up to owner 3.
 */
package com.brarorex.quanshe.data.model

// ===== Domain 相关 Models =====

// 角色层级映射
val DOMAIN_LEVELS = mapOf("guest" to 0, "core" to 1, "admin" to 2, "owner" to 3)
/**
 * A null or unlisted role falls back to 0, the same rank as guest.
 */
fun domainLevel(role: String?): Int = DOMAIN_LEVELS[role] ?: 0
