/*
 * Room access for report_table: rows are inserted at translation start, updated at finish, read
 * back for upload and deleted once sent.
 */
package com.cylerex.datareport

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
@Keep
interface ReportDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun markTrans(reportEntity: ReportEntity)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun markTransFinish(reportEntity: ReportEntity)

    /**
     * Only rows with both timestamps set are uploaded.
     */
    @Query("SELECT * FROM report_table WHERE finishTime != 0 AND startTime != 0")
    fun queryUploadTrans(): List<ReportEntity>

    /**
     * Returns null when no row has this hash.
     */
    @Query("SELECT * FROM report_table WHERE transHash = :hash")
    fun queryStartedTrans(hash: Int): ReportEntity?

    @Delete
    fun deleteFinishTrans(reportEntities: List<ReportEntity>)

}
