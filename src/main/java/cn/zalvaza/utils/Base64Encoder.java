/*
 * Wraps Base64Utils and turns the encoded bytes into a String using the platform default charset.
 */
package cn.zalvaza.utils;

import cn.soltetro.utils.Base64Utils;

/**
 * Base64编码, 用于代理认证
 */
public class Base64Encoder {
    public static String encode(byte[] data) {
        return new String(Base64Utils.encode(data));
    }
}
