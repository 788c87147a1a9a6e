/*
 * Lists the five main tabs in declaration order, each with a label and a GlIcons icon; drawer tab
 * keys reuse these constant names.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.ui.graphics.vector.ImageVector
import com.brarorex.quanshe.ui.theme.GlIcons

/**
 * 主导航标签：只声明 label + icon。
 */
enum class Tab(val label: String, val icon: ImageVector) {
    Plaza("广场", GlIcons.chain),
    Encounter("邂逅", GlIcons.sealRing),
    Contract("契约", GlIcons.contractSeal),
    Messages("消息", GlIcons.lockHeart),
    Profile("我的", GlIcons.wearer),
}
