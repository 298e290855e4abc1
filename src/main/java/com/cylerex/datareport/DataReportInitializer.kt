/*
 * Registers analytics setup with androidx.startup: create receives a Context and passes it to
 * DataAnalysisHelper.initialize, which uses the default key.
 */
package com.cylerex.datareport

import android.content.Context
import androidx.startup.Initializer
import com.cylerex.datareport.report.DataAnalysisHelper

class DataReportInitializer:Initializer<Unit> {
    override fun create(context: Context) {
        DataAnalysisHelper.initialize(context)
    }

    /**
     * Returns an empty list, so no other initializer has to run first.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return ArrayList()
    }

}
