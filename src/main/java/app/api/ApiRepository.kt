/*
 * Holds the one Retrofit service for the API; relative paths like "api/ads" resolve against
 * BuildConfig.BASE_URL, and bodies are parsed with gson.
 */
package app.api

import com.google.gson.Gson
import com.misaren.wifi.BuildConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiRepository {

    val gson = Gson()

    val service: ApiService = Retrofit.Builder()
        .baseUrl(BuildConfig.BASE_URL)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(ApiService::class.java)
}
