/*
 * Builds the Retrofit ApiService. An OkHttp interceptor reads the token from the session on each
 * request and adds it as x-user-token when not blank. The base URL goes through Hosts.map, so a
 * JVM property can redirect it.
 */
package com.brarorex.quanshe.data.remote

import com.brarorex.quanshe.data.SessionManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    fun create(session: SessionManager): ApiService {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = session.getToken()
                val req = chain.request().newBuilder().apply {
                    if (!token.isNullOrBlank()) header("x-user-token", token)
                }.build()
                chain.proceed(req)
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(Hosts.map("https://api.example/"))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
