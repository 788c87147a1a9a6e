package com.brarorex.quanshe.ui.bounty

/**
 * Empty handler for callbacks that should do nothing.
 */
internal val BOUNTY_HALL_NO_OP: () -> Unit = {}
