/*
 * Background job that uploads stored transfer records in one batch, together with device and app
 * details, and removes them from the database once the server answers. doWork reads pending rows
 * through ReportDatabase, turns each into a ReportDetail, wraps them in an UploadBody and sends it
 * through the API that ReportNetwork builds. ReportNetwork.initialize must therefore run first, or
 * no upload happens.
 */
package com.cylerex.datareport

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.Keep
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max

@Keep
class DataReportRequest(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    fun getVersionName(context: Context): String {
        val packageManager = context.packageManager
        // Stays the text "null" when the package lookup fails, so the upload still carries a
        // version value.
        var versionName = "null"
        try {
            val packInfo = packageManager.getPackageInfo(
                context.packageName,
                0
            )
            versionName = packInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    override suspend fun doWork(): Result {
        val deleteList = ReportDatabase.getInstance(applicationContext).reportDao().queryUploadTrans()
        if(deleteList.isNullOrEmpty()) {
            return Result.success()
        }
        val packageName = applicationContext.packageName
        val country = Locale.getDefault().country
        val osVersion = Build.VERSION.RELEASE
        val appVersion = getVersionName(applicationContext)
        // Duration is reported as an absolute value of at least 1 ms
        val details = deleteList.map {
            // For example, a startTime of 5000 and a finishTime of 4200 report 800, and equal
            // times report 1.
            ReportDetail(it.from, it.to, it.strLength, it.startTime, it.source,
                max(abs(it.startTime - it.finishTime), 1), it.code)
        }
        val body = UploadBody(packageName, country, osVersion, appVersion, details = details)
        // Null here means either the call threw or mReportApi was never set up.
        val response = try {
            ReportNetwork.mReportApi?.report(body)
        } catch(e: Exception) {
            e.printStackTrace()
            null
        }
        // Uploaded records are only removed once the server has answered
        if (response != null) {
            ReportDatabase.getInstance(applicationContext).reportDao().deleteFinishTrans(deleteList)
        }
        // Success is returned even when the upload fails, so WorkManager does not retry, and rows
        // that were kept wait for a later enqueued run.
        return Result.success()
    }
}
