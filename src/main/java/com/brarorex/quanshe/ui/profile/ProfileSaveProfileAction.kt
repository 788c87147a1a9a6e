/*
 * Click handler for saving the profile. It checks the shared saving flag and sets it, then
 * launches ProfileSaveProfile.run in the given scope with all the states that run reads and
 * updates.
 */
package com.brarorex.quanshe.ui.profile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.AlbumItem
import com.brarorex.quanshe.data.model.MeResponse
import com.brarorex.quanshe.data.model.ProfileResponse
import com.brarorex.quanshe.data.model.VisitorItem
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 保存资料；保存进行中时忽略重复点击。 */
internal class ProfileSaveProfileAction(
    private val scope: CoroutineScope,
    private val saving: MutableState<Boolean>,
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
) : () -> Unit {
    override fun invoke() {
        if (saving.value) return
        // The flag is set before the launch, so taps that arrive before the coroutine starts are
        // also ignored. ProfileSaveProfile.run clears it once the request finishes, whether it
        // succeeded or failed.
        saving.value = true
        scope.launch {
            // Each accepted tap builds a new worker. The same saving state is passed to it so the
            // worker can release the guard when it finishes.
            ProfileSaveProfile(
                repo,
                g,
                cityV,
                birthV,
                ctx,
                me,
                showComplete,
                showProfileEdit,
                prof,
                photos,
                visitors,
                saving,
            ).run()
        }
    }
}
