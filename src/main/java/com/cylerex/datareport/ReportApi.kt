/*
 * Retrofit endpoint that posts one UploadBody and returns the server's ReportResponse or null.
 */
package com.cylerex.datareport

import androidx.annotation.Keep
import retrofit2.http.Body
import retrofit2.http.POST

@Keep
internal interface ReportApi {

    @POST("v1/translate-report")
    suspend fun report(@Body request: UploadBody): ReportResponse?

}
