/*
 * Fetches one text fact over HTTP as an RxJava Single: fetchFact builds a FactApi proxy from the
 * shared Retrofit instance, runs the request on the io scheduler and maps the Gson-parsed
 * FactsResponse to its fact string.
 */
package com.evvelix.dogfacts.network

import com.evvelix.dogfacts.application.DontObfuscate
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

class FactRequest {

    /**
     * The call returns the whole Response, so an HTTP error status arrives as a success with a
     * null body; the map turns that into an IOException and subscribers see onError instead.
     */
    fun fetchFact(): Single<String> =
            retrofit
                    .create(FactApi::class.java)
                    .requestFact()
                    .subscribeOn(Schedulers.io())
                    .map { response: Response<FactsResponse> ->
                        response
                                .body()
                                ?.fact
                                ?: throw IOException()
                    }

    private interface FactApi {

        @GET("/fact")
        fun requestFact(): Single<Response<FactsResponse>>
    }

    @DontObfuscate
    data class FactsResponse(val fact: String)

    companion object {
        /**
         * Built once when the class loads and shared by every FactRequest, so the base URL system
         * property only takes effect if set before first use.
         */
        private var retrofit: Retrofit =
                Retrofit.Builder()
                        .baseUrl(System.getProperty("facts.factBaseUrl", "https://catfact.ninja/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build()
    }
}
