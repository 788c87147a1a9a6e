package com.brarorex.quanshe.data.remote

/** 契币不足：解锁或支付所需 [required]，当前余额 [balance]。 */
class InsufficientTokensException(val required: Int, val balance: Int) : Exception("契币不足：需 $required，余 $balance")
