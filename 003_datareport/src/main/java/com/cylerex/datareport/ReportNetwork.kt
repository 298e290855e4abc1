/*
 * Holds the process-wide Retrofit API that the upload worker uses, and builds it only when
 * initialize receives the Application and app id. Until then mReportApi stays null.
 */
package com.cylerex.datareport

import android.app.Application
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ReportNetwork {

    var mApplication: Application? = null
    var mAppId: String? = null
    var mReportApi: ReportApi? = null
    const val BASE_URL = "https://report-monitor.example"

    fun initialize(application: Application, appId: String) {
        mAppId = appId
        mApplication = application
        val loggingInterceptor = HttpLoggingInterceptor(LogInterceptorLogger())
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        // ReportInterceptor runs as an application interceptor before the logging one. The logging
        // interceptor sits at the network layer, so it logs requests as finally sent, bodies
        // included.
        val client = OkHttpClient.Builder()
            .addInterceptor(ReportInterceptor())
            .addNetworkInterceptor(loggingInterceptor)
            .build()
        val retrofit =
            Retrofit.Builder().baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
        // Calling initialize again replaces the client and the API.
        mReportApi = retrofit.create(ReportApi::class.java)
    }
}
