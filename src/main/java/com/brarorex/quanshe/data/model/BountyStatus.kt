/*
 * Lists the bounty lifecycle states, and each state carries a Chinese display label.
 */
package com.brarorex.quanshe.data.model

enum class BountyStatus(val label: String) {
    OPEN("挂榜中"),
    TAKEN("已揭榜"),
    DELIVERED("待验收"),
    ARBITRATION("仲裁中"),
    DONE("已结算"),
    CANCELLED("已解约"),
    CLOSED("已下架");

    companion object {
        /**
         * Matches the enum name case-insensitively, so "done" gives DONE, while null or an unknown
         * name falls back to OPEN.
         */
        fun of(name: String?): BountyStatus =
            values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: OPEN
    }
}
