/*
 * Renders one domain's console links: two rows open routes built from did through onOpen, and a
 * danger-styled row only calls onTransferRequest.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.Composable

@Composable
internal fun DomainConsoleLinks(did: String, onOpen: (String) -> Unit, onTransferRequest: () -> Unit) {
    ConsoleLinkRow("给领地改个名", onClick = { onOpen(Routes.domainRename(did)) })
    ConsoleDivider()
    ConsoleLinkRow("图片 / 背景", onClick = { onOpen(Routes.domainBackground(did)) })
    ConsoleDivider()
    ConsoleLinkRow("转让领主", onClick = onTransferRequest, danger = true)
}
