/*
 * Fetches the privacy policy once from the repository and shows it in a read-only WebView. The
 * result lands in three remembered state values: the HTML, an update label and an error message.
 * The body picks one view from them: the error text first, then a spinner while the HTML is still
 * null, then the page. The update label, when present, is appended to the toolbar title.
 */
package com.brarorex.quanshe.ui.profile

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.viewinterop.AndroidView
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/**
 * 隐私政策页面 · WebView 渲染服务端返回的 HTML
 *
 * 设计要点：
 *  - WebView 仅用于展示：禁 JS、禁自动加载图片、禁网络请求，链接点击一律拦截
 *  - 加载前显示 Loading，加载失败显示错误提示
 */
@Composable
fun PrivacyScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    val repo = ctx.appFrom().repository
    // Null means the request has not succeeded yet, and that is what keeps the spinner on screen.
    var html by remember { mutableStateOf<String?>(null) }
    // An empty string means there is no update label, so a null `updated` from the server is
    // stored as "".
    var updated by remember { mutableStateOf("") }
    // Once set, this takes priority over both the spinner and the page.
    var errorMsg by remember { mutableStateOf<String?>(null) }

    // The Unit key runs the fetch only when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        repo.privacy()
            .onSuccess {
                html = it.html
                updated = it.updated ?: ""
            }
            .onFailure { errorMsg = errMsg(it).ifBlank { "隐私政策加载失败，请检查网络" } }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = if (updated.isBlank()) "隐私政策" else "隐私政策 · $updated",
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                },
                navigationIcon = {
                    IconButton(onBack) { Icon(Icons.Default.ArrowBack, contentDescription = "返回") }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = surfaceDarker
                )
            )
        }
    ) { padding ->
        Box(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentAlignment = Alignment.TopStart
        ) {
            // The local copy lets `h` smart-cast to non-null in the else branch, which the
            // delegated `html` property cannot do.
            val h = html
            when {
                errorMsg != null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(errorMsg!!, color = textSecondary)
                }
                h == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = iceBlue)
                }
                else -> {
                    // The factory runs when the view is created, so the HTML is loaded there once
                    // and not on recomposition.
                    AndroidView(
                        modifier = Modifier.fillMaxSize(),
                        factory = { c ->
                            WebView(c).apply {
                                settings.javaScriptEnabled = false
                                settings.loadsImagesAutomatically = false
                                settings.blockNetworkLoads = true
                                // Fixing zoom at 100 keeps the page at its own text size whatever
                                // the system font scale is.
                                settings.textZoom = 100
                                setBackgroundColor(android.graphics.Color.parseColor("#0F0F11"))
                                // Returning true from the String-URL overload cancels the
                                // navigation, so tapping a link leaves the page as it is.
                                webViewClient = object : WebViewClient() {
                                    @Deprecated("覆盖旧签名只为兼容部分 ROM")
                                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = true
                                }
                                // The null base URL means the page is not tied to any origin, and
                                // the markup comes straight from the string as UTF-8.
                                loadDataWithBaseURL(null, h, "text/html", "utf-8", null)
                            }
                        }
                    )
                }
            }
        }
    }
}
