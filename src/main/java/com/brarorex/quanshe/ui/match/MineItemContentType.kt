/*
 * Supplies a content type for each row index.
 */
package com.brarorex.quanshe.ui.match

import com.brarorex.quanshe.data.model.MatchCard

// 我喜欢的列表 items(contentType)：不区分类型，一律为 null。
public class MineItemContentType(private val items: List<MatchCard>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // An out-of-range i still throws here before null is returned.
        items[i]
        return null
    }
}
