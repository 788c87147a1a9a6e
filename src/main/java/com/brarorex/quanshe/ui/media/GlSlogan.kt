package com.brarorex.quanshe.ui.media

import com.brarorex.quanshe.data.remote.Hosts

/**
 * Gleipnir brand slogan + share copy builder.
 */
object GlSlogan {

    /**
     * Invite share message. Falls back to the brand line when there is no invite code;
     * without a link, the default landing link (carrying the code) is used.
     */
    fun invite(inviteCode: String?, inviteLink: String?): String {
        // A whitespace-only code counts as absent, so it falls back to the brand line.
        val code = inviteCode?.takeIf { it.isNotBlank() }
        // A blank link is replaced by the default one, which gets "?code=" only when a code
        // exists.
        val link = inviteLink?.takeIf { it.isNotBlank() }
            ?: Hosts.map("https://invite.example") + (code?.let { "?code=$it" } ?: "")
        return if (code != null) {
            "不必解释，就有人懂。\n" +
            "一个匿名、邀请制的同频社区，懂你的分寸。用我的邀请码 $code 进门，扫码下载 ↓ $link"
        } else {
            brand()
        }
    }

    /** Brand-line used when no specific invite context applies. */
    fun brand(): String =
        "Gleipnir · 不必解释，就有人懂。\n" +
        "匿名 · 邀请制 · 属性同频的成人同好社区。扫码下载 ↓ " + Hosts.map("https://invite.example")
}
