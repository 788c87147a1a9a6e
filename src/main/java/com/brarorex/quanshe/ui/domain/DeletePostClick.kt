/*
 * Click handler that asks the repository to delete a domain post on the given scope, then notifies
 * and dismisses on success or shows a toast otherwise.
 */
package com.brarorex.quanshe.ui.domain

import android.widget.Toast
import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.launch

internal class DeletePostClick(private val scope: kotlinx.coroutines.CoroutineScope, private val repo: AppRepository, private val did: String, private val post: DomainPost, private val onChanged: () -> Unit, private val onDismiss: () -> Unit, private val ctx: android.content.Context) : () -> Unit {
  override fun invoke() {
      scope.launch {
        // A missing post id is sent as an empty string rather than skipping the call.
        val r = repo.domainPostDelete(did, post.id ?: "")
        if (r.isSuccess) {
          onChanged()
          onDismiss()
        } else Toast.makeText(ctx, failMsg(r), Toast.LENGTH_SHORT).show()
      }
    }
}
