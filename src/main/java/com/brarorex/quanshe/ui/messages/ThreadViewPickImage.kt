/*
 * Launches the system photo picker through taskImgPicker, restricted to images. The picked Uri, or
 * null if the user cancels, arrives through the launcher's result callback.
 */
package com.brarorex.quanshe.ui.messages

// 选择任务完成配图（仅图片）
internal class ThreadViewPickImage(
    private val taskImgPicker: androidx.activity.compose.ManagedActivityResultLauncher<androidx.activity.result.PickVisualMediaRequest, android.net.Uri?>
) : () -> Unit {
    override fun invoke() {
    taskImgPicker.launch(androidx.activity.result.PickVisualMediaRequest(androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageOnly))

}

}
