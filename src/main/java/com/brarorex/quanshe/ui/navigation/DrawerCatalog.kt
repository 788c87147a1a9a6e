/*
 * Declares the left drawer's entries as fixed data: a tab list, titled groups of route entries and
 * a few extras. Each entry is an Item with a key, icon, title and subtitle. The key is the only
 * identity, because icons repeat across entries; the gift icon serves both invite and gifts.
 * allKeys joins the three lists in that order, and DrawerPrefs hides entries by matching these
 * same keys.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.CardGiftcard
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.EventAvailable
import androidx.compose.material.icons.outlined.Explore
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material.icons.outlined.Feedback
import androidx.compose.material.icons.outlined.Forum
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.outlined.People
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material.icons.outlined.VerifiedUser
import androidx.compose.material.icons.outlined.VpnKey
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * 左侧抽屉的全部入口（按业务分组）。
 */
object DrawerCatalog {

    /**
     * key is either a route name or "tab:" plus a Tab constant name. All 20 keys here are
     * distinct, which hiding by key relies on.
     */
    data class Item(
        val key: String,      // = 路由名 或 tab:Xxx
        val icon: ImageVector,
        val title: String,
        val sub: String,
    )

    data class Group(
        val title: String,
        val items: List<Item>,
    )

    /**
     * Holds four of the five Tab constants. Encounter has no drawer entry, and the order here
     * differs from the enum's.
     */
    val tabs: List<Item> = listOf(
        Item("tab:Plaza", Icons.Outlined.Explore, "广场", "信息流"),
        Item("tab:Messages", Icons.Outlined.ChatBubbleOutline, "消息", "私信 · 群聊"),
        Item("tab:Contract", Icons.Outlined.AccountBalanceWallet, "悬赏", "契约之所"),
        Item("tab:Profile", Icons.Outlined.Person, "我的", "主页与功能"),
    )

    /**
     * Four groups holding 3, 3, 7 and 1 items. The settings entry sits in the third group and is
     * listed in DrawerPrefs.LOCKED_KEYS.
     */
    val mine: List<Group> = listOf(
        Group(
            "认识 · 互动",
            listOf(
                Item("friend", Icons.Outlined.People, "好友", "我的人和申请"),
                Item("seek", Icons.Outlined.Favorite, "寻缘大厅", "找主找奴找契约"),
                Item("treehole", Icons.Outlined.Forum, "匿名树洞", "说出来 · 没人知道是谁"),
            ),
        ),
        Group(
            "日常 · 玩乐",
            listOf(
                Item("daily", Icons.Outlined.EventAvailable, "每日", "签到 · 任务 · 星尘"),
                Item("gallery", Icons.Outlined.PhotoCamera, "上传作品", "从相册挑"),
                Item("invite", Icons.Outlined.CardGiftcard, "邀请有礼", "码 + 二维码 + 战绩"),
            ),
        ),
        Group(
            "我的 · 服务",
            listOf(
                Item("gifts", Icons.Outlined.CardGiftcard, "礼物商城", "送 TA 一份心意"),
                Item("wallet", Icons.Outlined.AccountBalanceWallet, "钱包", "余额 · 充值 · 会员"),
                Item("domain", Icons.Outlined.VpnKey, "领地", "私密圈子 · 分级频道 · 内部契约 · 闪图"),
                Item("favorites", Icons.Outlined.Star, "我的收藏", "点过赞的"),
                Item("history", Icons.Outlined.History, "观看历史", "看过的帖子"),
                Item("feedback", Icons.Outlined.Feedback, "反馈中心", "报问题 · 看回复"),
                Item("settings", Icons.Outlined.Settings, "设置", "密码 · 隐私 · 关于"),
            ),
        ),
        Group(
            "格莱普尼尔",
            listOf(
                Item("chain", Icons.Outlined.Link, "锁链刻度", "信誉分 · 契约档案"),
            ),
        ),
    )

    /**
     * Extras belong to no group and come last in allKeys. That list therefore has 4 + 14 + 2 = 20
     * keys, running from tab:Plaza to realperson.
     */
    val extras: List<Item> = listOf(
        Item("decor", Icons.Outlined.AutoAwesome, "装扮", "头像框 · 气泡 · 背景"),
        Item("realperson", Icons.Outlined.VerifiedUser, "真人认证", "录视频点亮徽章"),
    )

    /** 所有入口的 key：tabs、各分组、extras 依次排列 */
    fun allKeys(): List<String> =
        tabs.map { it.key } + mine.flatMap { g -> g.items.map { it.key } } + extras.map { it.key }
}
