package com.jd.dh.common.apiservice

import com.jd.dh.common.tools.network.ColorResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Gateway calls made with coroutines (see NormalHttpUtils).
 */
interface APIService {
    /** Play URL and first frame of a stored video, by its key. */
    @GET("getVideoUrl")
    suspend fun getVideoUrl(@Query("separator") separator: String, @Query("videoKey") videoKey: String,
                            @Query("expireSeconds") expireSeconds: Int, @Query("pin") pin: String,
                            @Query("type") type: String): ColorResponse<VideoUrlBean?>?
}

data class VideoUrlBean(val url: String?, val firstImage: String?)
