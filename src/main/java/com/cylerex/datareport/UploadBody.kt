/*
 * Carries one upload: app and OS identifiers, a timestamp, and report details.
 */
package com.cylerex.datareport

import androidx.annotation.Keep

/**
 * reportingTime defaults to construction time, in epoch milliseconds.
 */
@Keep
data class UploadBody(
    var appName: String,
    var country: String,
    var osVersion: String,
    var versionName: String,
    var reportingTime: Long = System.currentTimeMillis(),
    var data: List<ReportDetail>
)
