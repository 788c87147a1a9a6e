/*
 * The stages a CallState status can take, with IDLE as CallState's default.
 */
package com.brarorex.quanshe.ui.call

enum class CallStatus { IDLE, CALLING, INCOMING, CONNECTED, ENDED, ERROR }
