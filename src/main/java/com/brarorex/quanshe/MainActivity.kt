/*
 * Single activity that hosts the Compose UI. onCreate sets FLAG_SECURE, attaches DecorStore and
 * restores ThemeState before setContent, then reads the "route" extra into the observable
 * deepLink. deepLink is passed to QuansheApp as initialRoute. onNewIntent replaces it, so a
 * running app recomposes with the new route. After the first composition it resets the
 * CrashRecovery counter. onResume and onPause report foreground state to DmPushClient.
 */
package com.brarorex.quanshe

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import com.brarorex.quanshe.ui.SafeCompose
import com.brarorex.quanshe.ui.decor.DecorStore
import com.brarorex.quanshe.ui.messages.DmPushClient
import com.brarorex.quanshe.ui.navigation.QuansheApp
import com.brarorex.quanshe.ui.theme.QuansheTheme
import com.brarorex.quanshe.ui.theme.ThemeState
import com.brarorex.quanshe.ui.theme.Ink as ink

class MainActivity : ComponentActivity() {

    /** 推送点击的深链路由;热启动走 [onNewIntent](onCreate 只处理冷启动)。 */
    var deepLink by mutableStateOf<String?>(null)
        /**
         * Only this activity writes the value; because it is Compose state, any change recomposes
         * readers such as QuansheApp.
         */
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 防截屏:开启 FLAG_SECURE,禁止截屏/录屏及最近任务缩略图显示内容。
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        // 装饰数据存储绑定 context。
        DecorStore.attach(this)
        // 主题:恢复 ThemeState,须先于首帧 setContent。
        ThemeState.restore(this)
        // 读取 Intent extra "route" 作为深链,空白视为 null。
        deepLink = intent?.getStringExtra(EXTRA_ROUTE)?.takeIf { it.isNotBlank() }
        setContent {
            QuansheTheme {
                val view = LocalView.current
                // isInEditMode is true in layout previews, where there is no real window to style.
                if (!view.isInEditMode) {
                    // Runs after each successful recomposition of this scope, so bar colours and
                    // icon contrast are applied again when it recomposes.
                    SideEffect {
                        window.statusBarColor = ink.toArgb()
                        window.navigationBarColor = ink.toArgb()

                        val insets = WindowCompat.getInsetsController(window, view)
                        // Light bar appearance means dark icons, so it is used whenever dark mode
                        // is off.
                        insets.isAppearanceLightStatusBars = !ThemeState.darkMode
                        insets.isAppearanceLightNavigationBars = !ThemeState.darkMode
                    }
                }
                SafeCompose { QuansheApp(initialRoute = deepLink) }
                // 首次组合成功 = 脱离了"秒崩循环":清零崩溃自愈计数(见 CrashRecovery)。
                LaunchedEffect(Unit) { CrashRecovery.noteHealthyLaunch(this@MainActivity) }
            }
        }
    }

    /** app 已在运行时收到新 Intent → 直接更新 deepLink 让 nav 当场导航。 */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A missing or blank extra sets deepLink to null, which clears any earlier route instead
        // of keeping it.
        deepLink = intent.getStringExtra(EXTRA_ROUTE)?.takeIf { it.isNotBlank() }
    }

    /** 向 [DmPushClient] 报告前后台状态。 */
    override fun onResume() { super.onResume(); DmPushClient.setAppForeground(true) }
    override fun onPause() {
        // Foreground is cleared before super.onPause, mirroring onResume, which sets it after
        // super.
        DmPushClient.setAppForeground(false)
        super.onPause()
    }

    companion object {
        const val EXTRA_ROUTE = "route"
    }
}
