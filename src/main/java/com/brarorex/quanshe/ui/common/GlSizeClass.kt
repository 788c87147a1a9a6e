/*
 * Width buckets, narrowest first, chosen in forSize by the limits 360, 400, 600 and 900.
 */
package com.brarorex.quanshe.ui.common

enum class GlSizeClass {
    XS,
    Phone,
    Phablet,
    Tablet,
    Desktop,
}
