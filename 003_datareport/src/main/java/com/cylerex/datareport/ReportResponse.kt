/*
 * Server reply. success defaults to true only when code equals DataReportTask.SUCCESS.
 */
package com.cylerex.datareport

data class ReportResponse (
    var code: Int,
    var message: String,
    var success: Boolean = code == DataReportTask.SUCCESS)
