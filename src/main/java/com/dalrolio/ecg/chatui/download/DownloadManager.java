/*
 * Downloads a URL into a local file and reports success as a Single<Boolean>. The singleton builds
 * a Retrofit service once over the download OkHttp client. downloadFile asks that service for the
 * response body and maps it through saveDownloadFile, which streams the bytes to disk. Request
 * errors reach subscribers as Single errors, while write failures become false. No scheduler is
 * chosen here, so the subscriber decides which thread runs both the request and the write.
 */
package com.dalrolio.ecg.chatui.download;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.http.OkHttpClientUtil;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileNotFoundException;

import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class DownloadManager {

    private static final String TAG = "DownloadManager";

    public static DownloadManager getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        public final static DownloadManager instance = new DownloadManager();
    }

    private DownloadService downloadService;
    private Retrofit retrofit;


    private DownloadManager() {
        // Retrofit.Builder refuses to build without a base URL, so a fixed one is given. Each
        // downloadFile call passes the full URL to the service.
        retrofit = new Retrofit.Builder()
                .baseUrl("http://localhost")
                .client(OkHttpClientUtil.getInstance().getDownloadHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        downloadService = retrofit.create(DownloadService.class);
    }

    public Single<Boolean> downloadFile(String url, String filePath) {
        File file = new File(filePath);
        return downloadFile(url, file);
    }

    public Single<Boolean> downloadFile(String url, File downloadFile) {
        return downloadService.downloadFile(url)
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) {
                        return saveDownloadFile(responseBody, downloadFile);
                    }
                });
    }

    /**
     * Returns true only after every byte has been copied and flushed. A null body or file, a file
     * that cannot be opened, or a read or write error is logged and yields false. Sink and source
     * are closed in every case.
     */
    private boolean saveDownloadFile(ResponseBody response, File downloadFIle) {
        BufferedSink sink = null;
        BufferedSource source = null;
        try {
            if (response == null) {
                throw new IllegalAccessException("Download file is null!");
            }
            if (downloadFIle == null) {
                throw new IllegalArgumentException("Download file is null!");
            }
            source = response.source();
            sink = Okio.buffer(Okio.sink(downloadFIle));
            Buffer bufferedSink = sink.buffer();
            // Each read moves up to 8192 bytes into the sink's own buffer, and emit writes them on
            // to the file straight away, so memory use stays bounded. read returns -1 at the end
            // of the body.
            while (source.read(bufferedSink, 8192) != -1) {
                sink.emit();
            }
            sink.flush();
            return true;
        } catch (FileNotFoundException e) {
            SDKLog.e(TAG, "saveDownloadFile", e);
        } catch (Exception e) {
            SDKLog.e(TAG, "saveDownloadFile", e);
        } finally {
            Util.closeQuietly(sink);
            Util.closeQuietly(source);
        }
        return false;
    }
}
