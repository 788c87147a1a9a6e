package com.brarorex.quanshe.ui.bounty

/** 二次确认的意图类型。 */
internal enum class ConfirmKind { TAKE, ABANDON, CANCEL, TERMINATE, ACCEPT, REJECT, ARBITRATE, DISPUTE }
