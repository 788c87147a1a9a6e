/*
 * Shows startup dialogs that explain and then request runtime permissions, using one
 * SharedPreferences file to remember earlier prompts. The camera, microphone and location dialog
 * is tied to a boolean flag that every exit path sets, so it does not come back while that flag is
 * stored, even if the permissions stay denied. The notification dialog stores a timestamp instead
 * and can return after a seven-day cooldown, only on Android 13 and later. Each composable checks
 * its state once in an effect, flips a remembered flag to show the dialog, and ignores the
 * permission results.
 */
package com.brarorex.quanshe.ui.permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

private const val PREFS = "quanshe_prefs"
private const val KEY_PROMPTED = "perm_prompted"
private const val KEY_NOTIFY_PROMPTED = "notify_perm_prompted_at"
/**
 * 7 × 24 × 60 × 60 × 1000 gives 604,800,000 milliseconds.
 */
private const val NOTIFY_COOLDOWN_MS = 7L * 24 * 60 * 60 * 1000 // 7天内不重复提示

/**
 * A new array is built on each call; the same list is used both for the grant check and for the
 * request launch.
 */
fun neededPermissions(): Array<String> = arrayOf(
    Manifest.permission.CAMERA,
    Manifest.permission.RECORD_AUDIO,
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,
)

/**
 * 首次进入（且未全部授权）弹对话框引导"允许"。
 */
@Composable
fun RequestPermissionsOnLaunch() {
    val context = LocalContext.current
    // remember keeps one SharedPreferences reference across recompositions instead of looking it
    // up each time.
    val prefs = remember { context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) }
    var show by remember { mutableStateOf(false) }
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { /* 授权结果不在此处理 */ }

    // Keyed on Unit, this runs once each time the composable enters composition. For example, with
    // camera granted but microphone denied, allGranted is false and the dialog appears if no
    // prompt was recorded.
    LaunchedEffect(Unit) {
        val hasPrompted = prefs.getBoolean(KEY_PROMPTED, false)
        val allGranted = neededPermissions().all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        if (!hasPrompted && !allGranted) show = true
    }

    if (show) {
        // Dismissal, Allow and Not now all write KEY_PROMPTED before doing anything else, so the
        // dialog appears at most once.
        AlertDialog(
            onDismissRequest = { show = false; prefs.edit().putBoolean(KEY_PROMPTED, true).apply() },
            title = { Text("权限说明") },
            text = { Text("为使用 GPS、录音、视频与拍摄功能，需要允许相机、麦克风和定位权限。") },
            confirmButton = {
                TextButton(onClick = {
                    show = false
                    prefs.edit().putBoolean(KEY_PROMPTED, true).apply()
                    launcher.launch(neededPermissions())
                }) { Text("允许") }
            },
            dismissButton = {
                TextButton(onClick = {
                    show = false
                    prefs.edit().putBoolean(KEY_PROMPTED, true).apply()
                }) { Text("暂不") }
            },
        )
    }
}

/**
 * Android 13+ 通知权限请求。不重复打扰：
 * 提示过后 7 天内不再提示。
 */
@Composable
fun RequestNotifyPermissionOnLaunch() {
    val context = LocalContext.current
    val prefs = remember { context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) }
    var show by remember { mutableStateOf(false) }
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { /* 授权结果不处理 */ }

    // With an empty onDispose, this acts as a one-time check on entering composition.
    DisposableEffect(Unit) {
        // Below API 33, POST_NOTIFICATIONS is not a runtime permission, so this is false and no
        // dialog is shown.
        val needNotifyPerm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        val lastPrompted = prefs.getLong(KEY_NOTIFY_PROMPTED, 0L)
        // A stored 0 means never prompted. A prompt made 8 days ago gives 691,200,000 ms, which
        // exceeds 604,800,000, so the cooldown is over.
        val cooldownOver = lastPrompted == 0L ||
            (System.currentTimeMillis() - lastPrompted) > NOTIFY_COOLDOWN_MS

        if (needNotifyPerm && cooldownOver) show = true
        onDispose { }
    }

    if (show) {
        // Every exit path stores the current time, so the seven-day cooldown restarts whether the
        // user allowed the permission or not.
        AlertDialog(
            onDismissRequest = {
                show = false
                prefs.edit().putLong(KEY_NOTIFY_PROMPTED, System.currentTimeMillis()).apply()
            },
            title = { Text("开启通知权限") },
            text = { Text("为收到应用内消息与应用更新通知，请允许通知权限。") },
            confirmButton = {
                TextButton(onClick = {
                    show = false
                    prefs.edit().putLong(KEY_NOTIFY_PROMPTED, System.currentTimeMillis()).apply()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // 忽略发起请求时抛出的异常
                        runCatching {
                            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
                        }
                    }
                }) { Text("允许") }
            },
            dismissButton = {
                TextButton(onClick = {
                    show = false
                    prefs.edit().putLong(KEY_NOTIFY_PROMPTED, System.currentTimeMillis()).apply()
                }) { Text("暂不") }
            },
        )
    }
}
