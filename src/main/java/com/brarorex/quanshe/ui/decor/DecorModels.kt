/*
 * Defines the string IDs and fixed catalogues for avatar frames, chat bubbles and chat
 * backgrounds, plus the colors behind each DecorPaint. Stored preferences carry only IDs.
 * decorFrame, decorBubble and decorBackground turn an ID into its catalogue entry by linear
 * search, falling back to the first entry when nothing matches. Paint values in the entries become
 * colors through gradient(), and solid() takes the first of those two colors. List order therefore
 * matters: the first entry of each list is both the default and the fallback.
 */
package com.brarorex.quanshe.ui.decor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.ui.theme.Divider as divider
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

// ── 样式 ID ───────────────────────────────────────────────────────

const val FRAME_NONE = "none"

/**
 * Frame IDs are compared by plain string equality in decorFrame, so each must be unique in
 * DECOR_FRAMES; with a duplicate, only the earlier entry could ever be returned.
 */
const val FRAME_INK = "ink"

const val FRAME_GOLD = "gold"

const val FRAME_ICE = "ice"

const val FRAME_CHAIN = "chain"

const val FRAME_HALO = "halo"

const val FRAME_MOYU = "moyu" // 墨玉鎏金

const val FRAME_ZIJIN = "zijin" // 紫金流光

const val FRAME_CHIJIN = "chijin" // 赤金红宝石

const val FRAME_ENAMEL = "enamel" // 珐琅青蓝

const val FRAME_ROSE = "rose" // 玫瑰金花蔓

const val FRAME_ROSEGOLD = "rosegold" // 玫瑰金鎏光

// 百人斩系列头像框
const val FRAME_BAI_DARK = "bai_dark"

/**
 * These constants are declared after the others, but DECOR_FRAMES places them between FRAME_CHIJIN
 * and FRAME_ENAMEL; only list order affects lookup and fallback.
 */
const val FRAME_BAI_LAUREL = "bai_laurel"

const val FRAME_BAI_VINE = "bai_vine"

/**
 * Bubble IDs are searched only within DECOR_BUBBLES, so they need to be unique there, not across
 * frames or backgrounds.
 */
const val BUBBLE_ROUNDED = "rounded"

const val BUBBLE_TAIL = "tail"

const val BUBBLE_OUTLINE = "outline"

const val BUBBLE_GRADIENT = "gradient"

const val BUBBLE_GLOW = "glow"

/**
 * BG_SOLID is both the DecorationPrefs default and the first DECOR_BACKGROUNDS entry, so it is
 * also what an unmatched background ID resolves to.
 */
const val BG_SOLID = "solid"

/**
 * The BG_CUSTOM entry holds no image; DecorationPrefs.bgStyle copies customBgPath into the
 * resolved style.
 */
const val BG_CUSTOM = "custom"

const val BG_DUSK = "dusk"

const val BG_GRID = "grid"

const val BG_NOISE = "noise"

const val BG_DAMASK = "damask"

/**
 * This is the first stop of the GOLD gradient, so GOLD.solid() returns it rather than the theme
 * Gold; several image frames also use it as decorPrimary.
 */
internal val DECOR_BRIGHT_GOLD = Color(0xFFC5A059)

val DECOR_INK_DEEP = Color(0xFF0B0A0E)

/**
 * It is private to this file and reaches other code only as the first AURORA color, which
 * AURORA.solid() returns.
 */
private val DECOR_ICE = Color(0xFF8FB8D6)

/**
 * This is the first EMBER color, and so the value EMBER.solid() returns.
 */
private val DECOR_EMBER = Color(0xFFB3352F)

// ── 头像框 ──────────────────────────────────────────────────────────

val DECOR_FRAMES = listOf(
    AvatarFrameStyle(
        id = FRAME_NONE,
        label = "素环",
        desc = "默认细描边",
        tier = DecorTier.FREE,
        shape = FrameShape.RING,
        strokePaint = DecorPaint.INK,
        strokeWidth = 1.4.dp,
        inset = 0.dp,
        glowRadius = 0f,
    ),
    AvatarFrameStyle(
        id = FRAME_INK,
        label = "墨环",
        desc = "双圈内嵌，低调耐看",
        tier = DecorTier.FREE,
        shape = FrameShape.DOUBLE,
        strokePaint = DecorPaint.BONE,
        strokeWidth = 2.dp,
        inset = 2.dp,
        glowRadius = 0f,
    ),
    AvatarFrameStyle(
        id = FRAME_GOLD,
        label = "鎏金",
        desc = "会员专属 · 金环微光",
        tier = DecorTier.VIP,
        shape = FrameShape.RING,
        strokePaint = DecorPaint.GOLD,
        strokeWidth = 2.6.dp,
        inset = 1.5.dp,
        glowRadius = 0.3f,
    ),
    AvatarFrameStyle(
        id = FRAME_ICE,
        label = "霜蓝",
        desc = "会员专属 · 冷调描边",
        tier = DecorTier.VIP,
        shape = FrameShape.RING,
        strokePaint = DecorPaint.AURORA,
        strokeWidth = 2.4.dp,
        inset = 1.5.dp,
        glowRadius = 0.26f,
    ),
    AvatarFrameStyle(
        id = FRAME_CHAIN,
        label = "锁链",
        desc = "限定 · 环扣纹",
        tier = DecorTier.LIMITED,
        shape = FrameShape.NOTCH,
        strokePaint = DecorPaint.GOLD,
        strokeWidth = 2.8.dp,
        inset = 2.dp,
        notches = 12,
        glowRadius = 0.38f,
    ),
    AvatarFrameStyle(
        id = FRAME_HALO,
        label = "圣环",
        desc = "限定 · 流光环绕",
        tier = DecorTier.LIMITED,
        shape = FrameShape.NOTCH,
        strokePaint = DecorPaint.GOLD,
        strokeWidth = 3.dp,
        inset = 2.dp,
        notches = 24,
        glowRadius = 0.48f,
        shimmer = true,
    ),
    // ── 图片花框（drawableRes）────────────────────────────────────────
    AvatarFrameStyle(
        id = FRAME_MOYU, label = "墨玉鎏金", desc = "领主 · 暗玉环+金芒",
        tier = DecorTier.VIP, shimmer = true, glowRadius = 0.45f,
        drawableRes = "frame_moyu", colorFilterOverlay = true, decorPrimary = DECOR_BRIGHT_GOLD,
    ),
    AvatarFrameStyle(
        id = FRAME_ZIJIN, label = "紫金流光", desc = "声望 · 金环流光",
        tier = DecorTier.VIP, shimmer = true, glowRadius = 0.35f,
        drawableRes = "frame_zijin", colorFilterOverlay = true,
    ),
    AvatarFrameStyle(
        id = FRAME_CHIJIN, label = "赤金红宝石", desc = "斩系 · 千人斩",
        tier = DecorTier.VIP, shimmer = true, glowRadius = 0.4f,
        drawableRes = "frame_chijin", colorFilterOverlay = true, decorPrimary = Color(0xFFFF6B6B),
    ),
    AvatarFrameStyle(id = FRAME_BAI_DARK, label = "百人斩·暗血红", desc = "斩系 · 暗红流光",
        tier = DecorTier.VIP, shimmer = true, glowRadius = 0.42f,
        drawableRes = "frame_bai_dark", colorFilterOverlay = true, decorPrimary = Color(0xFFFF6B6B)),
    AvatarFrameStyle(id = FRAME_BAI_LAUREL, label = "百人斩·桂冠缎带", desc = "斩系 · 香槟流光",
        tier = DecorTier.VIP, shimmer = true, glowRadius = 0.36f,
        drawableRes = "frame_bai_laurel", colorFilterOverlay = true),
    AvatarFrameStyle(id = FRAME_BAI_VINE, label = "百人斩·金藤徽章", desc = "斩系 · 金藤流光",
        tier = DecorTier.VIP, shimmer = true, glowRadius = 0.4f,
        drawableRes = "frame_bai_vine", colorFilterOverlay = true, decorPrimary = DECOR_BRIGHT_GOLD),
    AvatarFrameStyle(id = FRAME_ENAMEL, label = "珐琅青蓝", desc = "掐丝珐琅 · 狐面描金",
        tier = DecorTier.FREE, shimmer = true, glowRadius = 0.16f,
        drawableRes = "frame_enamel", colorFilterOverlay = true),
    AvatarFrameStyle(id = FRAME_ROSE, label = "玫瑰金花蔓", desc = "蔷薇卷草 · 镂空花边",
        tier = DecorTier.FREE, shimmer = true, glowRadius = 0.16f,
        drawableRes = "frame_rose", colorFilterOverlay = true),
    AvatarFrameStyle(id = FRAME_ROSEGOLD, label = "玫瑰金鎏光", desc = "立体蔷薇 · 鎏金圆框",
        tier = DecorTier.FREE, shimmer = true, glowRadius = 0.16f,
        drawableRes = "frame_rosegold", colorFilterOverlay = true, decorPrimary = DECOR_BRIGHT_GOLD),
)

// ── 气泡样式 ────────────────────────────────────────────────────────

val DECOR_BUBBLES = listOf(
    BubbleStyle(
        id = BUBBLE_ROUNDED,
        label = "圆角",
        desc = "默认款，干净",
        tier = DecorTier.FREE,
        shape = BubbleShape.ROUNDED,
        radius = 12.dp,
        fill = DecorPaint.GOLD,
        text = DecorPaint.INK,
    ),
    BubbleStyle(
        id = BUBBLE_TAIL,
        label = "尖角",
        desc = "带小尾巴，聊天感更强",
        tier = DecorTier.FREE,
        shape = BubbleShape.TAIL,
        radius = 10.dp,
        fill = DecorPaint.GOLD,
        text = DecorPaint.INK,
    ),
    BubbleStyle(
        id = BUBBLE_OUTLINE,
        label = "描边",
        desc = "会员款 · 淡底描边",
        tier = DecorTier.VIP,
        shape = BubbleShape.OUTLINE,
        radius = 14.dp,
        fill = DecorPaint.GOLD,
        text = DecorPaint.BONE,
        stroke = 1.2.dp,
    ),
    BubbleStyle(
        id = BUBBLE_GRADIENT,
        label = "渐变",
        desc = "会员款 · 金/冷双色渐变",
        tier = DecorTier.VIP,
        shape = BubbleShape.GRADIENT,
        radius = 16.dp,
        fill = DecorPaint.GOLD,
        text = DecorPaint.AURORA,
    ),
    BubbleStyle(
        id = BUBBLE_GLOW,
        label = "流光",
        desc = "限定款 · 呼吸描边",
        tier = DecorTier.LIMITED,
        shape = BubbleShape.GLOW,
        radius = 14.dp,
        fill = DecorPaint.GOLD,
        text = DecorPaint.AURORA,
        stroke = 1.1.dp,
    ),
)

// ── 场景背景 ────────────────────────────────────────────────────────

val DECOR_BACKGROUNDS = listOf(
    ChatBgStyle(
        id = BG_SOLID,
        label = "纯夜",
        desc = "默认纯色底",
        tier = DecorTier.FREE,
        kind = BgKind.SOLID,
        paint = DecorPaint.INK,
        intensity = 0f,
    ),
    ChatBgStyle(
        id = BG_CUSTOM,
        label = "自定义",
        desc = "从相册选一张",
        tier = DecorTier.FREE,
        kind = BgKind.CUSTOM,
        paint = DecorPaint.INK,
        intensity = 0.42f,
    ),
    ChatBgStyle(
        id = BG_DUSK,
        label = "暮金",
        desc = "上暗下金的纵向渐层",
        tier = DecorTier.FREE,
        kind = BgKind.GRADIENT,
        paint = DecorPaint.GOLD,
        intensity = 0.62f,
    ),
    ChatBgStyle(
        id = BG_GRID,
        label = "经纬",
        desc = "会员款 · 细网格",
        tier = DecorTier.VIP,
        kind = BgKind.GRID,
        paint = DecorPaint.INK,
        intensity = 0.3f,
    ),
    ChatBgStyle(
        id = BG_NOISE,
        label = "砂砾",
        desc = "会员款 · 细噪点",
        tier = DecorTier.VIP,
        kind = BgKind.NOISE,
        paint = DecorPaint.INK,
        intensity = 0.34f,
    ),
    ChatBgStyle(
        id = BG_DAMASK,
        label = "暗纹",
        desc = "限定款 · 斜菱暗纹",
        tier = DecorTier.LIMITED,
        kind = BgKind.DAMASK,
        paint = DecorPaint.GOLD,
        intensity = 0.56f,
    ),
)

// ── 调色板解析 ──────────────────────────────────────────────────────

fun DecorPaint.gradient(): List<Color> = when (this) {
    // The when is an expression over an enum, so it must be exhaustive: a new DecorPaint constant
    // will not compile without a branch here. Each branch lists two colors, and order matters
    // because solid() takes the first; INK.solid() gives surfaceDark.
    DecorPaint.INK -> listOf(surfaceDark, surfaceDarker)
    DecorPaint.BONE -> listOf(textSecondary, divider)
    DecorPaint.GOLD -> listOf(DECOR_BRIGHT_GOLD, gold)
    // Unlike INK and BONE, whose two colors both come from the theme imports, AURORA, EMBER and
    // JADE are fixed here and do not follow edits to the theme values.
    DecorPaint.AURORA -> listOf(DECOR_ICE, Color(0xFF3E5A72))
    DecorPaint.EMBER -> listOf(DECOR_EMBER, Color(0xFF6E1423))
    DecorPaint.JADE -> listOf(Color(0xFF3E8E6E), Color(0xFF15352A))
}

/**
 * first() throws on an empty list; every gradient() branch returns two colors, so it always has
 * one to return.
 */
fun DecorPaint.solid(): Color = gradient().first()

/**
 * Scans DECOR_FRAMES in order and returns the first entry whose id equals the argument; any
 * unmatched ID falls back to the FRAME_NONE entry, so the result is never null. For example,
 * decorFrame(FRAME_GOLD) yields the VIP gold ring, while an unrecognised ID yields the FRAME_NONE
 * ring with its 1.4.dp stroke.
 */
fun decorFrame(id: String): AvatarFrameStyle =
    DECOR_FRAMES.firstOrNull { it.id == id } ?: DECOR_FRAMES.first()

/**
 * Same lookup over DECOR_BUBBLES; an unmatched ID resolves to BUBBLE_ROUNDED, which is also the
 * DecorationPrefs default bubble.
 */
fun decorBubble(id: String): BubbleStyle =
    DECOR_BUBBLES.firstOrNull { it.id == id } ?: DECOR_BUBBLES.first()

/**
 * Same lookup over DECOR_BACKGROUNDS, falling back to BG_SOLID; bgStyle then overlays the custom
 * path onto whatever comes back.
 */
fun decorBackground(id: String): ChatBgStyle =
    DECOR_BACKGROUNDS.firstOrNull { it.id == id } ?: DECOR_BACKGROUNDS.first()
