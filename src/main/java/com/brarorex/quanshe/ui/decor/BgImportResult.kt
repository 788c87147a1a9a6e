/*
 * Callers branch on the result: Ok carries a path, Fail carries a reason.
 */
package com.brarorex.quanshe.ui.decor

/** 导入结果：成功时的路径，或失败原因 */
sealed class BgImportResult {
    data class Ok(val path: String) : BgImportResult()
    data class Fail(val reason: String) : BgImportResult()
}
