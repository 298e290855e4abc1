/*
 * Defines the Room row for one translation report, holding timing, length, result code and source.
 */
package com.cylerex.datareport

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "report_table", indices = [Index("transHash",unique = true)])
data class ReportEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var from: String = "AUTO",
    var to: String = "",
    var code: Int = 0,
    var source: String = "unknown",
    var strLength: Int = 0,
    var transHash: Int = 0,
    var startTime: Long = 0,
    var finishTime: Long = 0,
)
