/*
 * Translates chat text through an HTTP service and reports back through a listener. Factory.create
 * returns TranslateV2Impl for a given URL. Its translate method checks the Entry, returns at once
 * when the source and target languages match, and otherwise posts a signed form with OkHttp. The
 * JSON reply is parsed into a Result. Entry's equality depends only on message and target
 * language, so it can serve as a cache or map key.
 */
package com.cyvalia.translate.impl;

import android.text.TextUtils;
import android.util.Log;

import com.cyvalia.translate.TranslateHelper;
import com.lanvetor.http.ChatServerInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

interface Translate {
  void translate(Entry entry, Listener listener);

  interface Listener {
    void onTranslateComplete(Entry entry, Result result);

    void onTranslateError(Entry entry);
  }

  /**
   * Always builds a TranslateV2Impl; the host string becomes the full POST URL.
   */
  class Factory {
    public static Translate create(String host){
      return new TranslateV2Impl(host);
    }
  }

  class Result {
    private String originalLang;
    private String targetLang;
    private String message;

    public Result(String originalLang, String targetLang, String message) {
      this.originalLang = originalLang;
      this.targetLang = targetLang;
      this.message = message;
    }

    public String getOriginalLang() {
      return originalLang;
    }

    public String getTargetLang() {
      return targetLang;
    }

    public String getMessage() {
      return message;
    }

    @Override
    public String toString() {
      return "Result{" +
          "originalLang='" + originalLang + '\'' +
          ", targetLang='" + targetLang + '\'' +
          ", message='" + message + '\'' +
          '}';
    }
  }

  /**
   * 要翻译内容的基本信息
   */
  class Entry {
    private final String message;
    private final String srcLang;
    private final String dstLang;
    /**
     * Built in both constructors from the message and dstLang only, so two entries that differ
     * only in srcLang are equal and share a hashCode.
     */
    private final String hash;

    /**
     * Leaves srcLang empty, so the same-language shortcut in translate depends on how
     * TranslateHelper.isSameLang treats an empty source.
     */
    public Entry(String message, String dstLang) {
      this.message = message;
      this.srcLang = "";
      this.dstLang = dstLang;
      this.hash = generateHash();
    }

    public Entry(String message, String srcLang, String dstLang) {
      this.message = message;
      this.srcLang = srcLang;
      this.dstLang = dstLang;
      this.hash = generateHash();
    }

    public String getMessage() {
      return message;
    }

    /**
     * Joins the message and target language with a bar after each. For example, message "hi" and
     * target "en" give "hi|en|", and null or empty parts leave just the bars, as in "||".
     */
    private String generateHash() {
      StringBuffer sb = new StringBuffer();
      if (!TextUtils.isEmpty(message)) {
        sb.append(message);
      }
      sb.append("|");
      if (!TextUtils.isEmpty(dstLang)) {
        sb.append(dstLang);
      }
      sb.append("|");
      return sb.toString();
    }

    @Override
    public int hashCode() {
      return hash.hashCode();
    }

    /**
     * Compares the precomputed hash strings, so equals agrees with hashCode.
     */
    @Override
    public boolean equals(Object obj) {
      if (obj == null) {
        return false;
      }
      if (!(obj instanceof Entry)) {
        return false;
      }
      Entry entry = (Entry) obj;
      if (TextUtils.isEmpty(entry.hash)) {
        return TextUtils.isEmpty(hash);
      }
      return entry.hash.equals(hash);
    }
  }

  class TranslateV2Impl implements Translate {
    private static final String TAG = "TranslateV2Impl";
    private String url; // 翻译url
    /**
     * One client per instance, shared by every call; the interceptor is applied to each request.
     */
    private OkHttpClient client;
    private final static String CH = "YOUR_CHANNEL_ID";
    private final static String SECRET = "YOUR_SECRET";
    private static boolean DEBUG = true;

    TranslateV2Impl(String url) {
      this.url = url;
      client = new OkHttpClient.Builder()
          .connectTimeout(10, TimeUnit.SECONDS)
          .writeTimeout(10, TimeUnit.SECONDS)
          .readTimeout(20, TimeUnit.SECONDS)
          .addInterceptor(new ChatServerInterceptor())
          .build();
    }

    @Override
    public void translate(final Entry entry, final Listener listener) {
      try {
        // Thrown only to reach the catch below, which logs it and reports onTranslateError, so bad
        // input never escapes to the caller.
        if (entry == null || TextUtils.isEmpty(entry.message) || TextUtils.isEmpty(entry.dstLang)) {
          throw new IllegalArgumentException("Translate message is null!!");
        }
        // On a language match the listener is called on the calling thread with the original text,
        // and no request is sent.
        if (TranslateHelper.isSameLang(entry.srcLang, entry.dstLang)) {
          if (listener != null) {
            listener.onTranslateComplete(entry, new Result(entry.srcLang,
                entry.dstLang, entry.message));
          }
          return;
        }
        // The same millisecond timestamp goes into both the signature and the "t" field, so the
        // two must stay in step.
        String timeStamp = Long.toString(System.currentTimeMillis());
        String sig = signature(entry, CH, timeStamp, SECRET);
        // srcLang is never sent; "sf" is always "auto", so the server determines the source
        // language.
        FormBody requestBody = new FormBody.Builder()
            .add("ch", CH)
            .add("sc", entry.message)
            .add("sf", "auto")
            .add("sig", sig)
            .add("t", timeStamp)
            .add("tf", entry.dstLang)
            .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        // enqueue is asynchronous, so OkHttp calls these callbacks on its own worker thread, not
        // on the caller's thread.
        client.newCall(request).enqueue(new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            if (listener != null) {
              listener.onTranslateError(entry);
            }
          }

          @Override
          public void onResponse(Call call, Response response) {
            // A null result or an empty translated message counts as an error; the listener
            // receives exactly one callback per request.
            Result result = parseResult(response);
            if (result == null || TextUtils.isEmpty(result.getMessage())) {
              if (listener != null) {
                listener.onTranslateError(entry);
              }
            } else {
              if (listener != null) {
                listener.onTranslateComplete(entry, result);
              }
            }
          }
        });
      } catch (Exception e) {
        Log.e(TAG, "Exception:", e);
        if (listener != null) {
          listener.onTranslateError(entry);
        }
      }
    }

    // md5(sc+tf+ch+t+sec)
    private String signature(Entry entry, String ch, String timeStamp, String sec) {
      if (entry == null) {
        return "";
      }
      // Concatenates the fields with no separators, in the order message, target language,
      // channel, timestamp and secret, then takes the MD5 of the result.
      StringBuilder sb = new StringBuilder();
      sb.append(entry.message).append(entry.dstLang).append(ch).append(timeStamp).append(sec);
      return TranslateHelper.MD5.getMD5Str(sb.toString());
    }

    /**
     * Returns null for a non-2xx response or for any parsing failure. getString throws when a key
     * is missing, and the catch handles that.
     */
    private Result parseResult(Response response) {
      try {
        if (response != null && response.isSuccessful()) {
          // Reads the whole body as text; the body can be read only once.
          String body = response.body().string();
          if (DEBUG) {
            Log.d(TAG, "body:" + body);
          }
          JSONObject jsonObject = new JSONObject(body);
          String originalLang = jsonObject.getString("originalLang");
          String targetLang = jsonObject.getString("targetLang");
          String translateMsg = jsonObject.getString("translateMsg");
          Result result = new Result(originalLang, targetLang, translateMsg);
          if (DEBUG) {
            Log.d(TAG, "result:" + result);
          }
          return result;
        }
      } catch (Exception e) {
        Log.e(TAG, "Exception:", e);
      } finally {
        // Closes the response on every path, including after errors, which releases the
        // connection.
        if (response != null) {
          response.close();
        }
      }
      return null;
    }
  }
}
