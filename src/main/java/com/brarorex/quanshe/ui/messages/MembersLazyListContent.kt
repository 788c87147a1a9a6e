/*
 * Fills a lazy list with one checkbox row per friend, used to pick friends. Tapping an enabled row
 * toggles that friend's name in the picked set. Friends already among the members show as checked,
 * disabled and greyed, with a note after the name.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brarorex.quanshe.data.model.FriendItem
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

internal class MembersLazyListContent(
    private val friends: MutableState<List<FriendItem>>,
    private val members: MutableState<List<String>>,
    private val busy: MutableState<Boolean>,
    private val picked: MutableState<Set<String>>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        val list = friends.value
        // Keys are list positions, so if the friends list is reordered, row state follows the
        // index rather than the friend.
        lazyColumn.itemsIndexed(
            list,
            key = { index, _ -> index },
        ) { _, f ->
            val name = f.nick ?: f.anon ?: return@itemsIndexed
            // The name is nick, else anon, and a friend with neither gets no row. Membership is an
            // exact match on that name.
            val inGroup = members.value.any { it == name }
            // A row is clickable only for a non-member, and only while busy is false.
            val enabled = !inGroup && !busy.value
            // Remembering per name keeps one toggle lambda across recompositions. It reads
            // picked.value when it runs, so it always sees the latest set.
            val onRow =
                remember(name) {
                    {
                        // Toggle whether this friend is picked
                        picked.value = if (name in picked.value) picked.value - name else picked.value + name
                    }
                }
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable(enabled = enabled, onClick = onRow)
                    .padding(vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // onCheckedChange is null, so only the row handles taps. Members appear checked
                // even though they are not in picked.
                Checkbox(
                    checked = picked.value.contains(name) || inGroup,
                    onCheckedChange = null,
                    enabled = !inGroup,
                )
                Text(
                    name + if (inGroup) "（已在群里）" else "",
                    color =
                        if (inGroup) {
                            textSecondary
                        } else {
                            textPrimary
                        },
                )
            }
        }
    }
}
