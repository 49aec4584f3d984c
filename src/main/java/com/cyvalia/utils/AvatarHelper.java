/*
 * Loads avatar bitmaps from URLs on a two-thread pool and sets them on ImageViews on the main
 * thread. sRequests records the last URL asked for each view, so when a recycled view gets a new
 * request, stale downloads are dropped rather than shown over newer ones. Empty URLs and failed
 * downloads show the default resource.
 */
package com.cyvalia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalrolio.chat.log.SDKLog;
import com.dalrolio.ecg.chatui.http.OkHttpClientUtil;

import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 头像加载：后台线程下载图片，主线程设置到ImageView
 */
public class AvatarHelper {

    private static final String TAG = "AvatarHelper";
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * 每个ImageView最后请求的url，列表复用时只显示最后一次请求的图片
     */
    private static final Map<ImageView, String> sRequests = new WeakHashMap<>();

    public static void loadAvatar(final ImageView imageView, final String url, final int defaultAvatar) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // Set straight away on the calling thread, which must be the main thread for a view
            // update.
            imageView.setImageResource(defaultAvatar);
            return;
        }
        synchronized (sRequests) {
            // WeakHashMap is not thread-safe, hence the lock; weak keys let views that are gone
            // drop out of the map.
            sRequests.put(imageView, url);
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (sRequests) {
                            // Example: request A then B for the same view; A finishes last but
                            // finds B recorded, so it returns and B's bitmap stays.
                            if (!url.equals(sRequests.get(imageView))) {
                                return;
                            }
                            // Removed once handled so the map holds only pending requests.
                            sRequests.remove(imageView);
                        }
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setImageResource(defaultAvatar);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = OkHttpClientUtil.getInstance().getDownloadHttpClient().newCall(request).execute()) {
            // Non-success or bodiless responses count as failures and lead to the default avatar.
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            InputStream in = response.body().byteStream();
            // decodeStream returns null for data it cannot decode, which also falls back to the
            // default avatar.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            SDKLog.e(TAG, "download avatar err:", e);
            return null;
        }
    }
}
