/*
 * Signs requests with TranslateHelper's MD5 helper, hashing twice, with the time added only before
 * the outer hash.
 */
package com.cyvalia.utils;

import com.cyvalia.translate.TranslateHelper;

/**
 * 请求签名：md5(md5(appId + secret) + time)
 */
public class SignUtils {

    public static String sign(String appId, long time, String secret) {
        return TranslateHelper.MD5.getMD5Str(TranslateHelper.MD5.getMD5Str(appId + secret) + time);
    }
}
