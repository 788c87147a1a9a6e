package com.brarorex.quanshe.ui.profile

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.RealPersonStatus
import com.brarorex.quanshe.data.model.VerifChannelsResp
import com.brarorex.quanshe.data.repository.AppRepository
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun getStatus(state: MutableState<RealPersonStatus?>): RealPersonStatus? = state.value

private fun getLoading(state: MutableState<Boolean>): Boolean = state.value
private fun setLoading(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun getAgreed(state: MutableState<Boolean>): Boolean = state.value
private fun setAgreed(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun getError(state: MutableState<String?>): String? = state.value

private fun getCanSubmit(state: MutableState<Boolean?>): Boolean? = state.value

private fun getShowCamera(state: MutableState<Boolean?>): Boolean? = state.value

private fun getChannels(state: MutableState<VerifChannelsResp?>): VerifChannelsResp? = state.value

private fun refresh(
    scope: CoroutineScope,
    repo: AppRepository,
    loading: MutableState<Boolean>,
    status: MutableState<RealPersonStatus?>,
    error: MutableState<String?>,
    channels: MutableState<VerifChannelsResp?>
) {
    scope.launch {
        setLoading(loading, true)
        // A status failure keeps the last status and shows the message. A channels failure is
        // ignored and keeps the previous channels. Loading clears only after both calls finish.
        repo.realpersonStatus()
            .onSuccess { setStatus(status, it); setError(error, null) }
            .onFailure { setError(error, it.message) }
        // 身份验证渠道可用性
        repo.verifChannels()
            .onSuccess { setChannels(channels, it) }
        setLoading(loading, false)
    }
}

private fun getStep(state: MutableIntState): Int = state.intValue

private fun getPickor(state: MutableState<String>): String = state.value

private fun getPhotoBusy(state: MutableState<Boolean>): Boolean = state.value
private fun setPhotoBusy(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun getPhotoUrl(state: MutableState<String?>): String? = state.value

private fun submitSelfie(
    scope: CoroutineScope,
    repo: AppRepository,
    photoBusy: MutableState<Boolean>,
    context: Context,
    loading: MutableState<Boolean>,
    status: MutableState<RealPersonStatus?>,
    error: MutableState<String?>,
    channels: MutableState<VerifChannelsResp?>,
    url: String
) {
    scope.launch {
        setPhotoBusy(photoBusy, true)
        // A blank error message falls back to "提交失败". Success does not clear the error here;
        // refresh clears it once the status loads.
        repo.verifSubmit(mapOf("type" to "selfie", "photo" to url))
            .onSuccess {
                Toast.makeText(context, "自拍已提交，等平台审核", Toast.LENGTH_SHORT).show()
                // refresh starts its own coroutine, so photoBusy is cleared below without waiting
                // for the new status.
                refresh(scope, repo, loading, status, error, channels)
            }
            .onFailure { setError(error, errMsg(it).ifBlank { null } ?: "提交失败") }
        setPhotoBusy(photoBusy, false)
    }
}

private fun submitIdcard(
    scope: CoroutineScope,
    repo: AppRepository,
    photoBusy: MutableState<Boolean>,
    context: Context,
    loading: MutableState<Boolean>,
    status: MutableState<RealPersonStatus?>,
    error: MutableState<String?>,
    channels: MutableState<VerifChannelsResp?>,
    front: String,
    back: String
) {
    scope.launch {
        setPhotoBusy(photoBusy, true)
        repo.verifSubmit(mapOf("type" to "idcard", "front" to front, "back" to back))
            .onSuccess {
                Toast.makeText(context, "证件已提交，等平台审核", Toast.LENGTH_SHORT).show()
                refresh(scope, repo, loading, status, error, channels)
            }
            .onFailure { setError(error, errMsg(it).ifBlank { null } ?: "提交失败") }
        setPhotoBusy(photoBusy, false)
    }
}

private fun getShowDialog(state: MutableState<Boolean>): Boolean = state.value
private fun setShowDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun getOnGranted(state: MutableState<(() -> Unit)?>): (() -> Unit)? = state.value

/**
 * 拍照/拍视频权限请求。CAMERA 是运行期权限，缺的权限先申请，授予后再执行动作。
 */
private fun ensure(
    requestPermission: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    context: Context,
    pending: MutableState<(() -> Unit)?>,
    permissions: Array<String>,
    onGranted: () -> Unit
) {
    // Only permissions not yet granted are requested; with none missing the action runs at once.
    val missing = permissions.filter {
        ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
    }
    if (missing.isEmpty()) {
        onGranted()
    } else {
        // Stored before launching so the action can run after the user grants; a second call
        // before the result arrives replaces the earlier action.
        setOnGranted(pending, onGranted)
        requestPermission.launch(missing.toTypedArray())
    }
}

private fun getPhotoUri(state: MutableState<Uri?>): Uri? = state.value

private fun getVideoUri(state: MutableState<Uri?>): Uri? = state.value

private fun shootPhoto(
    context: Context,
    takePhoto: ManagedActivityResultLauncher<Uri, Boolean>,
    photoUri: MutableState<Uri?>,
    pickSlot: MutableState<String>,
    requestPermission: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    pending: MutableState<(() -> Unit)?>,
    slot: String
) {
    ensure(requestPermission, context, pending, arrayOf(Manifest.permission.CAMERA)) {
        // Slot plus millisecond timestamp gives each shot its own file, e.g.
        // rp_front_1700000000000.jpg, so a retake never overwrites an earlier capture.
        val file = File(context.cacheDir, "captured/rp_${slot}_${System.currentTimeMillis()}.jpg")
        // The captured subdirectory may not exist yet in the cache dir, and the camera app needs
        // it before it can write.
        file.parentFile?.mkdirs()
        // The authority must match a FileProvider whose paths cover this cache directory, or
        // getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(
            context, "com.brarorex.quanshe.fileprovider", file
        )
        // The photo launcher reports only a success flag, so the target URI and slot are kept in
        // state before launching; otherwise the result handler could not tell which file was
        // written or which slot it fills.
        setPhotoUri(photoUri, uri)
        setPickor(pickSlot, slot)
        takePhoto.launch(uri)
    }
}

private fun shootVideo(
    context: Context,
    takeVideo: ManagedActivityResultLauncher<Uri, Boolean>,
    videoUri: MutableState<Uri?>,
    requestPermission: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    pending: MutableState<(() -> Unit)?>,
) {
    ensure(requestPermission, context, pending, arrayOf(Manifest.permission.CAMERA)) {
        val file = File(context.cacheDir, "captured/rp_vid_${System.currentTimeMillis()}.mp4")
        file.parentFile?.mkdirs()
        val uri = FileProvider.getUriForFile(
            context, "com.brarorex.quanshe.fileprovider", file
        )
        setVideoUri(videoUri, uri)
        takeVideo.launch(uri)
    }
}
