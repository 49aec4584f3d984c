/*
 * Compares language codes and offers MD5 hex helpers. getGameLang reads the current user's
 * language from UserManager, and isSameGameLang compares it with another code through isSameLang.
 * isSameLang first tries a case-insensitive match, then treats known aliases of Simplified or of
 * Traditional Chinese as equal. The nested MD5 class holds three independent ways to hash a string
 * into hex text; they differ in charset, padding and failure behavior.
 */
package com.cyvalia.translate;

import android.text.TextUtils;

import com.cyvalia.http.model.UserInfo;
import com.cyvalia.user.UserManager;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TranslateHelper {

    /**
     * 获得游戏语言
     *
     * @return 获取不到返回null
     */
    public static String getGameLang() {
        UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserLanguage())) {
            return userInfo.getUserLanguage();
        }
        return null;
    }

    /**
     * 判断 对方语言 和 本游戏语言 一致
     */
    public static boolean isSameGameLang(String lang) {
        return isSameLang(getGameLang(), lang);
    }

    /**
     * 判断两种语言是否是同种语言，区分中文简体和繁体
     *
     * @return true 相同，false 不相同
     */
    public static boolean isSameLang(String lang1, String lang2) {
        // Empty or null on either side never matches, so with no current user language
        // isSameGameLang returns false.
        if (TextUtils.isEmpty(lang1) || TextUtils.isEmpty(lang2)) {
            return false;
        }
        if (lang1.equalsIgnoreCase(lang2)) {
            return true;
        }
        // Example: "zh_CN" and "zh-Hans" fail the plain comparison, but both are Simplified
        // aliases, so this returns true; "zh-CN" and "zh-TW" stay different.
        if (isSameZhLang(lang1, lang2)) {
            return true;
        }
        return false;
    }

    private static boolean isSameZhLang(String lang1, String lang2) {
        if (TextUtils.isEmpty(lang1) || TextUtils.isEmpty(lang2)) {
            return false;
        }
        if (isZhCN(lang1) && isZhCN(lang2)) {
            return true;
        }
        if (isZhTW(lang1) && isZhTW(lang2)) {
            return true;
        }
        return false;
    }

    /**
     * 判断语言是否为中文简体zh-CN
     */
    private static boolean isZhCN(String lang) {
        if (TextUtils.isEmpty(lang)) {
            return false;
        }
        // Matching ignores case, so "ZH-cn" counts, while a bare "zh" falls into neither group.
        if ("zh-CN".equalsIgnoreCase(lang)
                || "zh_CN".equalsIgnoreCase(lang)
                || "zh-Hans".equalsIgnoreCase(lang)
                || "zh-CHS".equalsIgnoreCase(lang)) {
            return true;
        }
        return false;
    }

    /**
     * 判断语言是否为中文繁体zh-TW
     */
    private static boolean isZhTW(String lang) {
        if (TextUtils.isEmpty(lang)) {
            return false;
        }
        if ("zh-TW".equalsIgnoreCase(lang)
                || "zh_TW".equalsIgnoreCase(lang)
                || "zh-Hant".equalsIgnoreCase(lang)
                || "zh-CHT".equalsIgnoreCase(lang)) {
            return true;
        }
        return false;
    }


    public static class MD5 {

        /**
         * 使用md5的算法进行加密
         */
        public static String getMD5Str(String str) {
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.reset();
                // Encodes with UTF-8 explicitly, so the digest does not depend on the device's
                // default charset; both checked exceptions are rethrown as RuntimeException.
                messageDigest.update(str.getBytes("UTF-8"));
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
            byte[] byteArray = messageDigest.digest();
            StringBuffer md5StrBuff = new StringBuffer();
            for (int i = 0; i < byteArray.length; i++) {
                // Masking with 0xFF turns a signed byte into 0 to 255. A single hex digit is
                // padded: byte 0x0A gives "a" and is written "0a", which keeps the output at 32
                // lowercase characters.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(
                            Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
            return md5StrBuff.toString();
        }

        public static String getMD5Str2(String str) {
            MessageDigest messageDigest = null;
            String md5 = "";
            try {
                messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.reset();
                // Uses the platform default charset, unlike getMD5Str, so non-ASCII input may hash
                // differently.
                messageDigest.update(str.getBytes());
                byte[] resultByte = messageDigest.digest();
                //BigInteger大数字(1表示正数)
                BigInteger bigInt = new BigInteger(1, resultByte);
                // Signum 1 reads the digest as unsigned. toString(16) drops leading zeros, so a
                // digest starting with byte 0x00 yields fewer than 32 characters. If MD5 is
                // unavailable, the method returns the empty string.
                md5 = bigInt.toString(16);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return md5;
        }

        /**
         * string md5 加密算法(TO)
         *
         * @param data 待加密的数据字符串
         */
        public static String stringMD5(String data) {
            // Returns null if MD5 is unavailable; a null data throws NullPointerException.
            String reValue = null;
            try {
                //初始化MD5算法实例(md5可以换成其他算法实例)
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(data.getBytes());
                //进行哈希运算得到加密结果
                reValue = byteArrayToHex(md.digest());
            } catch (NoSuchAlgorithmException e) {
                // should not
                return null;
            }
            return reValue;
        }

        /**
         * MD5加密后的字节数组转换为16进制的字符串
         *
         * @param byteArray MD5加密后的字节数组
         */
        public static String byteArrayToHex(byte[] byteArray) {
            //首先初始化一个字符数组，用来存放每个16进制字符
            char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            //new一个字符数组，这个就是用来组成结果字符串的（解释一下：一个byte是八位二进制，也就是2位十六进制字符（2的8次方等于16的2次方））
            char[] resultCharArray = new char[byteArray.length * 2];
            //遍历字节数组，通过位运算（位运算效率高），转换成字符放到字符数组中去
            int index = 0;
            for (byte b : byteArray) {

                // The >>> operator binds tighter than &, and the 0xf mask strips the sign bits of
                // the widened byte. For b = -1, the int 0xFFFFFFFF shifts to 0x0FFFFFFF and
                // masking leaves 15, which gives 'F'; the final lowercasing matches getMD5Str's
                // case.
                resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];
                resultCharArray[index++] = hexDigits[b & 0xf];
            }
            //字符数组组合成字符串返回
            return new String(resultCharArray).toLowerCase();
        }
    }
}
