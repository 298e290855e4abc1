/*
 * Server reply whose success flag defaults to whether code equals DataReportTask.SUCCESS.
 */
package com.cylerex.datareport

import androidx.annotation.Keep

@Keep
data class ReportResponse(
    var code: Int,
    var message: String,
    var success: Boolean = code == DataReportTask.SUCCESS
)
