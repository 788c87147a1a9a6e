/*
 * Fills a lazy list with one radio-button row per channel, so the user can pick a single channel
 * whose id is kept in a shared nullable state. An instance is passed where a LazyListScope builder
 * lambda is expected. Each row reads both states, so a new channel list or a new selection updates
 * the rows.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.data.model.DomainChannel

internal class ImportToDomainChannelsList(
    private val chansState: MutableState<List<DomainChannel>>,
    private val selCidState: MutableState<String?>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        val chans = chansState.value
        scope.items(chans) { ch ->
            val cid = ch.id ?: return@items
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Clicking stores this row's id, and any row with an equal id shows as selected.
                RadioButton(selected = selCidState.value == cid, onClick = { selCidState.value = cid })
                Text(ch.name ?: "空间", modifier = Modifier.padding(start = 8.dp), maxLines = 1)
            }
        }
    }
}
