/*
 * Declares the API's endpoints as suspend Retrofit calls; every one answers in the ApiResponse
 * envelope, which callers unwrap into data or an IOException.
 */
package app.api

import com.misaren.wifi.bean.AdConfig
import com.misaren.wifi.bean.AppUpdate
import com.misaren.wifi.bean.Cmasterlct
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** The app's API server (stubs/server/ApiServer.java stands in for it). */
interface ApiService {

    /**
     * The ad slot list that UpdateConfigModel loads and EventHelper searches.
     */
    @GET("api/ads")
    suspend fun adConfigs(): ApiResponse<List<AdConfig>>

    /**
     * The cleaner-app promotion that UpdateConfigModel keeps.
     */
    @GET("api/cmasterlct")
    suspend fun cmasterlct(): ApiResponse<Cmasterlct>

    /** Answers with the latest version only when it is newer than versionCode. */
    @GET("api/update")
    suspend fun appUpdate(@Query("version_code") versionCode: Int): ApiResponse<AppUpdate>

    /** body is a JSON list of CountAppBean; sign is the MD5 of that JSON plus the salt. */
    @POST("api/count_app")
    suspend fun countApp(@Header("sign") sign: String?, @Body body: RequestBody): ApiResponse<Any>

    /**
     * Sent form-encoded as id and type fields; AdReporter fills them from an AdEvent.
     */
    @FormUrlEncoded
    @POST("api/ad_report")
    suspend fun reportAd(@Field("id") id: Int, @Field("type") type: Int): ApiResponse<Any>
}
