/*
 * Retrofit service for downloading a file. @Url takes the full address per call, and @Streaming
 * leaves the body unbuffered so it can be read as it arrives.
 */
package com.dalrolio.ecg.chatui.download;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {
    @Streaming
    @GET
    Single<ResponseBody> downloadFile(@Url String url);
}
