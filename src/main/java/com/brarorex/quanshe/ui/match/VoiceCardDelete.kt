/*
 * Deletes the user's own voice card. Only when the delete succeeds does it show a toast and report
 * through onChanged(false); a failure gives no feedback.
 */
package com.brarorex.quanshe.ui.match

import android.content.Context
import android.widget.Toast
import com.brarorex.quanshe.data.repository.AppRepository

/** 删除自己的语音名片并提示。 */
internal suspend fun deleteVoiceCard(
    repo: AppRepository,
    ctx: Context,
    onChanged: (Boolean) -> Unit,
) {
    repo.voiceCardDelete()
        .onSuccess {
            Toast.makeText(ctx, "已下架", Toast.LENGTH_SHORT).show()
            onChanged(false)
        }
}
