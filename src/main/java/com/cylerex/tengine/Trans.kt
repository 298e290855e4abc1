package com.cylerex.tengine

/**
 * A translation engine's request: the language pair and text, and the engine's result once it has
 * one. Its identity hashCode pairs a translation's start and finish reports, so it is no data class.
 */
class Trans(val from: String?, val to: String, val text: String) {
    /**
     * Null means a failed translation: report2Server then records FAILED with source "unknown".
     */
    var result: TransResult? = null
}

/** What the engine gave back; source names the engine that answered. */
class TransResult(val source: String)
