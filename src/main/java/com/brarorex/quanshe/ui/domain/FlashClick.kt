/*
 * Click handler that fetches a post's flash media from the repository and publishes its address
 * into flashImg for observers to display.
 */
package com.brarorex.quanshe.ui.domain

import android.widget.Toast
import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.launch

internal class FlashClick(private val scope: kotlinx.coroutines.CoroutineScope, private val repo: AppRepository, private val did: String, private val post: DomainPost, private val ctx: android.content.Context, private val flashImg: androidx.compose.runtime.MutableState<String?>) : () -> Unit {
  override fun invoke() {
      scope.launch {
        val r = repo.domainFlash(did, post.id ?: "")
        if (r.isSuccess) {
          val f = r.getOrNull()
          // First image if present, otherwise the video
          val u = f?.images?.firstOrNull() ?: f?.video
          // Blank addresses are stored as null, so flashImg holds either a usable address or
          // nothing.
          flashImg.value = u?.takeIf(String::isNotBlank)
          // A null or blank result means there is nothing left to show, so the user gets a toast
          // instead.
          if (u.isNullOrBlank()) Toast.makeText(ctx, "这张闪图已经烧了", Toast.LENGTH_SHORT).show()
        } else Toast.makeText(ctx, failMsg(r), Toast.LENGTH_SHORT).show()
      }
    }
}
