package com.brarorex.quanshe.ui.messages

// Callback that ignores its arguments.
private object GroupThreadViewIgnoredCallback : Function2<String, Boolean, Unit> {
    /**
     * A shared singleton with an empty body, allocated once for every use.
     */
    override fun invoke(p1: String, p2: Boolean) {}
}
