package com.bosch.softtec.components.midgard.search.nominatim

import com.bosch.softtec.components.core.models.LatLng
import com.bosch.softtec.components.midgard.core.search.models.SearchOptions
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import unnamed.CallAdapterFactory
import unnamed.Protocols
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * A REST client to execute search requests towards the Nominatim API
 *
 * @param credentials: Nominatim credentials to execute requests
 * @param configuration: Nominatim configuration to execute requests
 */
class NominatimSearchClient(
    private val credentials: NominatimSearchApiCredentials,
    private val configuration: NominatimSearchConfiguration,
) {
    private val callAdapterFactory = CallAdapterFactory.create()

    private val userAgentInterceptor = UserAgentInterceptor(credentials)
    /**
     * callTimeout limits the whole call, so connecting and reading together never run longer than
     * 20 seconds.
     */
    private val httpClient = OkHttpClient.Builder()
        .protocols(Protocols.DEFAULT)
        .addInterceptor(userAgentInterceptor)
        .callTimeout(20, TimeUnit.SECONDS)
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .build()

    private val service: NominatimSearchService = Retrofit.Builder()
        .baseUrl(configuration.searchBaseUrl)
        .addCallAdapterFactory(callAdapterFactory)
        .client(httpClient)
        .build()
        .create(NominatimSearchService::class.java)

    private fun getCountryCode(searchOptions: SearchOptions): String {
        // Lowercasing with a fixed locale keeps the result independent of the device's default
        // locale, e.g. "DE" becomes "de".
        return searchOptions.searchLocale.country.lowercase(Locale.ENGLISH)
    }

    private fun appendLocation(query: String, location: LatLng?): String {
        // A null location leaves the query unchanged; otherwise the coordinates are appended, e.g.
        // "cafe" becomes "cafe 48.1,11.5".
        return location?.run { "$query $latitude,$longitude" } ?: query
    }

    private fun getResultLimit(searchOptions: SearchOptions): Int {
        val resultLimit = searchOptions.searchLimit
        // A limit of 0 means none was set and becomes 50; any other value is capped at 50, so 120
        // becomes 50 while 10 stays 10.
        return if (resultLimit != 0) minOf(resultLimit, 50) else 50
    }

    /**
     * Search for a result with supplied query and location
     */
    fun search(
        query: String,
        location: LatLng?,
        searchOptions: SearchOptions,
    ): Call<ResponseBody> {
        val countryCode = getCountryCode(searchOptions)
        val searchQuery = appendLocation(query, location)
        val resultLimit = getResultLimit(searchOptions)
        // The same flag value 1 enables address details, name details and region matching.
        val matchClasses = 1
        // Java methods take no named arguments: url, email, q, format, addressdetails, extratags,
        // namedetails, accept-language, countrycodes, exclude_place_ids, limit, viewbox, bounded,
        // dedupe (the region matching flag).
        return service.searchByQuery(
            configuration.searchEndpoint,
            credentials.emailAddress,
            searchQuery,
            "json",
            matchClasses,
            null,
            matchClasses,
            null,
            countryCode,
            null,
            resultLimit,
            null,
            null,
            matchClasses
        )
    }

    private class UserAgentInterceptor(
        private val credentials: NominatimSearchApiCredentials
    ) : Interceptor {
        /**
         * header() replaces any existing User-Agent rather than adding a second one.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()

            // Get the User-Agent from credentials
            val userAgent = credentials.userAgent

            // Add the User-Agent header to the request
            val requestWithUserAgent = originalRequest.newBuilder()
                .header("User-Agent", userAgent)
                .build()

            return chain.proceed(requestWithUserAgent)
        }
    }
}
