/*
 * Background worker that uploads finished translation records and then clears them from the local
 * database. It reads every row with both a start and a finish time, turns each into a
 * ReportDetail, wraps them with device and app details in an UploadBody, and posts it through
 * ReportNetwork. Rows are deleted only when the call returns a non-null response.
 */
package com.cylerex.datareport

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.Keep
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max

@Keep
internal class DataReportRequest(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    private fun getVersionName(context: Context): String {
        val packageManager = context.packageManager
        // Falls back to the text "null" when the package lookup fails.
        var versionName = "null"
        try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    override suspend fun doWork(): Result {
        val finishedTrans = ReportDatabase.getInstance(applicationContext)
            .reportDao().queryUploadTrans()
        // With nothing to send, the worker ends without a network call.
        if (finishedTrans.isEmpty()) {
            return Result.success()
        }

        val pkgName = applicationContext.packageName
        val country: String = Locale.getDefault().country
        val androidVersion: String = Build.VERSION.RELEASE
        val versionName = getVersionName(applicationContext)
        // Duration is the absolute gap between start and finish, floored at 1 ms: start 1000 and
        // finish 1000 give 1, start 1500 and finish 1200 give 300.
        val details = finishedTrans.map {
            ReportDetail(
                it.from,
                it.to,
                it.strLength,
                it.startTime,
                it.source,
                max(abs(it.startTime - it.finishTime), 1),
                it.code
            )
        }
        // timeOffset keeps its default value
        val request = UploadBody(
            pkgName,
            country,
            androidVersion,
            versionName,
            data = details
        )
        // A null mReportApi and a thrown exception both yield null, so nothing is deleted.
        val response = try {
            ReportNetwork.mReportApi?.report(request)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (response != null) {
            ReportDatabase.getInstance(applicationContext).reportDao()
                .deleteFinishTrans(finishedTrans)
        }

        // Success is returned either way, and unsent rows stay stored for a later run.
        return Result.success()
    }

}
