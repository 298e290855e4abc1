/*
 * Holds one translation report: languages, text length, engine, timing and status code.
 */
package com.cylerex.datareport

import androidx.annotation.Keep

@Keep
data class ReportDetail(
    var sourceLanguage: String,
    var targetLanguage: String,
    var strLength: Int,
    var translationTime: Long,
    var engine: String,
    var timeConsuming: Long = 1,
    var status: Int
)
