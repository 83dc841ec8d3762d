/*
 * Fetches one image address over HTTP as a Single: fetchImage builds a CatApi proxy from the
 * shared Retrofit instance, takes the body as plain text through the scalars converter on the io
 * scheduler, and cuts the URL out of the XML by string splitting rather than with an XML parser.
 */
package com.evvelix.dogfacts.network

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET

class ImageRequest {

    /**
     * Example: the body "<r><url>a.jpg</url></r>" split on <url> gives ["<r>", "a.jpg</url></r>"];
     * element 1 split on </url> gives "a.jpg". A null body, as for an HTTP error status, ends in
     * IOException.
     */
    fun fetchImage(): Single<String> =
            retrofit
                    .create(CatApi::class.java)
                    .requestImage()
                    .subscribeOn(Schedulers.io())
                    .map { response: Response<String> ->
                        // takes the text between the first <url> and </url> of the XML body
                        response
                                .body()
                                ?.split("<url>")
                                ?.get(1)
                                ?.split("</url>")
                                ?.get(0)
                                ?: throw IOException()
                    }

    private interface CatApi {

        /**
         * Asks for exactly one result in XML, the shape the splitting in fetchImage expects.
         */
        @GET("/api/images/get?format=xml&results_per_page=1")
        fun requestImage(): Single<Response<String>>
    }

    companion object {
        /**
         * Created once per class load and shared by all instances; the base URL property is read
         * only at that moment.
         */
        private var retrofit: Retrofit =
                Retrofit.Builder()
                        .baseUrl(System.getProperty("facts.imageBaseUrl", "http://thecatapi.com/"))
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build()
    }
}
