/*
 * Lists the stages of a contract task, each carrying its Chinese display label.
 */
package com.brarorex.quanshe.ui.gleipnir

internal enum class ContractStatus(val label: String) {
    RECRUITING("招募中"), VERIFYING("待验收"), DISPUTED("争议中"), DONE("已完成")
}
