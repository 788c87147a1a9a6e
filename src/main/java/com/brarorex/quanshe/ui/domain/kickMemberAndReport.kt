/*
 * Kicks a member by nick through the repository and toasts the outcome; only success runs onDone
 * then onDismiss, and failure toasts failMsg's text instead.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast

import com.brarorex.quanshe.data.model.DomainMember
import com.brarorex.quanshe.data.repository.AppRepository

suspend fun kickMemberAndReport(
    repo: AppRepository,
    did: String,
    member: DomainMember,
    ctx: Context,
    onDone: () -> Unit,
    onDismiss: () -> Unit
) {
    // A null nick is still sent, as an empty string.
    val k = member.nick ?: ""
    val result = repo.domainMemberKick(did, k)
    if (result.isSuccess) {
        Toast.makeText(ctx, "已请出", Toast.LENGTH_SHORT).show()
        onDone(); onDismiss()
    } else {
        Toast.makeText(ctx, failMsg(result), Toast.LENGTH_SHORT).show()
    }
}
