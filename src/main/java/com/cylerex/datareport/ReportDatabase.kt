/*
 * Room database with the single report table, stored in report_server.db and shared as a lazily
 * built singleton.
 */
package com.cylerex.datareport

import android.content.Context
import androidx.annotation.Keep
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [ReportEntity::class],
    version = 1,
    exportSchema = false
)
@Keep
abstract class ReportDatabase : RoomDatabase() {
    abstract fun reportDao(): ReportDao

    companion object {
        private var INSTANCE: ReportDatabase? = null

        /**
         * The class-wide lock means concurrent first calls build only one instance, and later
         * calls return the cached one without building again.
         */
        fun getInstance(context: Context): ReportDatabase =
            synchronized(ReportDatabase::class.java) {
                INSTANCE ?: let {
                    val instance =
                        Room.databaseBuilder(
                            context.applicationContext,
                            ReportDatabase::class.java,
                            "report_server.db"
                        )
                            .build()
                    INSTANCE = instance
                    instance
                }
            }
    }
}
