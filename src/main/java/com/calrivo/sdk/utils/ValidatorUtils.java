/*
 * Checks length only, so any characters pass; a null password throws.
 */
package com.calrivo.sdk.utils;

/**
 * 输入校验
 */
public class ValidatorUtils {

    /**
     * 密码长度须为 6 到 20 个字符
     */
    public static boolean isValidPassword(String password) {
        return password.length() >= 6 && password.length() <= 20;
    }
}
