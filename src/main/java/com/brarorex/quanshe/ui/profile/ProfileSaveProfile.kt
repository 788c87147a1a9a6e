/*
 * Performs one profile save. It turns the gender, city and birthday states into nullable values
 * and sends them through AppRepository.updateProfile. On success it stores the returned user in
 * me, closes both profile dialogs, calls profileHomeReload with the shared states and shows a
 * saved toast. On failure it shows the error message in a toast. saving is set back to false after
 * either branch, which lets the next tap through the guard in ProfileSaveProfileAction.
 */
package com.brarorex.quanshe.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.AlbumItem
import com.brarorex.quanshe.data.model.MeResponse
import com.brarorex.quanshe.data.model.ProfileResponse
import com.brarorex.quanshe.data.model.VisitorItem
import com.brarorex.quanshe.data.repository.AppRepository

internal class ProfileSaveProfile(
    private val repo: AppRepository,
    private val g: MutableState<String>,
    private val cityV: MutableState<String>,
    private val birthV: MutableState<String>,
    private val ctx: Context,
    private val me: MutableState<MeResponse?>,
    private val showComplete: MutableState<Boolean>,
    private val showProfileEdit: MutableState<Boolean>,
    private val prof: MutableState<ProfileResponse?>,
    private val photos: MutableState<List<AlbumItem>>,
    private val visitors: MutableState<List<VisitorItem>>,
    private val saving: MutableState<Boolean>,
) {
    suspend fun run() {
        // 空串和非法性别值都转成 null
        val genderStr = when (g.value) {
            "male" -> "male"
            "female" -> "female"
            else -> ""
        }.ifEmpty { null }
        // Trimming first makes whitespace-only input null: "  " gives null, and " Hangzhou " gives
        // "Hangzhou".
        val cityStr = cityV.value.trim().toString().ifEmpty { null }
        val birthStr = birthV.value.trim().toString().ifEmpty { null }
        val res = repo.updateProfile(gender = genderStr, city = cityStr, birthday = birthStr)
        res
            .onSuccess { u ->
                me.value = u
                showComplete.value = false
                showProfileEdit.value = false
                profileHomeReload(repo, me, showComplete, prof, photos, visitors)
                android.widget.Toast
                    .makeText(
                        ctx,
                        "资料已保存",
                        Toast.LENGTH_SHORT,
                    ).show()
            }.onFailure { e ->
                val msg = e.errMsg().takeIf { it.isNotBlank() }
                android.widget.Toast
                    .makeText(
                        ctx,
                        msg ?: "保存失败",
                        Toast.LENGTH_SHORT,
                    ).show()
            }
        saving.value = false
    }
}
