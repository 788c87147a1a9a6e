/*
 * Asks the repository for the owner's domain and stores its did and whether it can be entered, but
 * only for a successful, ok response carrying a non-blank did.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainByOwnerResp
import com.brarorex.quanshe.data.repository.AppRepository

internal suspend fun reloadDomain(
    repo: AppRepository,
    owner: String,
    domainDid: MutableState<String>,
    domainOpen: MutableState<Boolean>,
) {
  repo.domainByOwner(owner).onSuccess { r: DomainByOwnerResp ->
    if (r.ok) {
      val d = r.did
      if (!d.isNullOrBlank()) {
        domainDid.value = d
        // A null canEnter counts as false, so the domain is marked closed unless the response says
        // true.
        domainOpen.value = r.canEnter == true
      }
    }
  }
}
