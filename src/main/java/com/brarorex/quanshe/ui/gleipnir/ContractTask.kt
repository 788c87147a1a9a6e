/*
 * Holds one contract task's text fields and its ContractStatus; the bounty is kept as a string.
 */
package com.brarorex.quanshe.ui.gleipnir

internal data class ContractTask(
    val title: String,
    val poster: String,
    val bounty: String,
    val status: ContractStatus,
    val desc: String,
)
