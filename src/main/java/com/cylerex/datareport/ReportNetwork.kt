/*
 * Builds the shared Retrofit ReportApi when initialize runs, and stores the app id and application
 * for later use. mReportApi stays null until then. Every request sent through this client gets an
 * appId header, and its full body is logged.
 */
package com.cylerex.datareport

import android.app.Application
import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ReportNetwork {
    internal var mReportApi: ReportApi? = null
    var BASE_URL = "https://report.example"
    var mAppId: String? = null
    var mApplication: Application? = null

    fun initialize(application: Application, appId: String) {
        mAppId = appId
        mApplication = application

        val loggingInterceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Log.d("okhttp", message)
            }

        })
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request()
                // mAppId is read on each request, so a later change applies at once; a null value
                // sends an empty header.
                val newRequest = request.newBuilder()
                    .addHeader("appId", mAppId ?: "")
                    .build()
                chain.proceed(newRequest)
            }
            .addInterceptor(loggingInterceptor)
            .build()
        // BASE_URL is read here, so it must be changed before initialize for the change to take
        // effect.
        mReportApi = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
            .create(ReportApi::class.java)
    }
}
