/*
 * Handles skipping onboarding by launching a coroutine in the given scope that gathers every
 * onboarding state holder into fields through buildFields and saves them through the repository
 * before calling onSkip. Any throwable from building or saving is swallowed. This means onSkip
 * runs after the attempt whether or not the save succeeded. Because onSkip follows the save in the
 * same coroutine, leaving the screen waits until the save finishes or fails.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 闭包：跳过填写。在 scope 中先保存当前已填字段，
 * 再调用外部 onSkip。
 */
internal class SaveAndSkip(
    private val scope: CoroutineScope,
    private val onSkip: () -> Unit,
    private val repo: AppRepository,
    private val genderState: MutableState<String>,
    private val birthState: MutableState<String>,
    private val cityState: MutableState<String>,
    private val archetypeState: MutableState<String>,
    private val wantRoleState: MutableState<String>,
    private val orientationState: MutableState<String>,
    private val mbtiState: MutableState<String>,
    private val heightState: MutableState<String>,
    private val weightState: MutableState<String>,
    private val sinceState: MutableState<String>,
    private val availabilityState: MutableState<String>,
    private val aboutState: MutableState<String>,
    private val ideaState: MutableState<String>,
    private val hobbiesState: MutableState<String>,
    private val coverState: MutableState<String>,
    private val photosState: MutableState<List<String>>,
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once; the save and onSkip run later inside the launched coroutine.
        scope.launch {
            try {
                val fields = buildFields(
                    genderState, birthState, cityState, archetypeState, wantRoleState,
                    orientationState, mbtiState, heightState, weightState, sinceState,
                    availabilityState, aboutState, ideaState, hobbiesState, coverState,
                    photosState,
                )
                repo.onboardCardSave(fields, false)
            } catch (e: Throwable) {
                // 保存失败时仍继续跳过
            }
            // Placed outside the try, so it runs after both success and a caught failure.
            onSkip()
        }
    }
}
