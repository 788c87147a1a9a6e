/*
 * Keys combine index and url; with no url, index 2 gives cp_fl_2_2.
 */
package com.brarorex.quanshe.ui.home

/** 附件列表项的稳定 key 函数 */
object FileKey : (Int, Map<String, String>) -> Any {
    override fun invoke(i: Int, f: Map<String, String>): Any = "cp_fl_${i}_${f["url"] ?: i}"
}
