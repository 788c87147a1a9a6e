package com.brarorex.quanshe.ui.profile

import android.content.Context
import com.brarorex.quanshe.data.model.InviteMineResponse

/**
 * Implements Function0<Unit>, so an instance can be passed wherever a () -> Unit handler is
 * expected.
 */
internal class InviteCodeCopier(
    private val response: InviteMineResponse,
    private val context: Context,
) : () -> Unit {
    // Copies the invite code only when the response carries one
    override fun invoke() {
        response.code?.let { copy(context, it, "邀请码") }
    }
}
