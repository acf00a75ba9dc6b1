/*
 * Declares four GET calls, each returning an RxJava Observable of its response model. The paths
 * are relative, so the base URL supplied when the service is created decides the host.
 */
package com.renrevik.courierassistant.api

import com.renrevik.courierassistant.model.BiYingResponse
import com.renrevik.courierassistant.model.NewsResponse
import com.renrevik.courierassistant.model.VideoResponse
import com.renrevik.courierassistant.model.WallPaperResponse
import io.reactivex.Observable
import retrofit2.http.GET

/**
 * The web API the MVVM screens read, created through NetworkApi.createService.
 */
interface ApiService {

    /**
     * Today's image.
     */
    @GET("HPImageArchive.aspx?format=js&idx=0&n=1")
    fun biying(): Observable<BiYingResponse>

    /**
     * Every query value is fixed in the annotation and the methods take no parameters, so each
     * call always asks for the same page.
     */
    @GET("v1/vertical/vertical?limit=30&skip=0&adult=false&first=0&order=hot")
    fun wallPaper(): Observable<WallPaperResponse>

    @GET("videos?page=0&count=10")
    fun video(): Observable<VideoResponse>

    @GET("news?page=0&count=10")
    fun news(): Observable<NewsResponse>
}
