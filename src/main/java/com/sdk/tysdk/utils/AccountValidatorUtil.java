/*
 * Checks whether a string is a mainland mobile number; null or any other text fails.
 */
package com.sdk.tysdk.utils;

import java.util.regex.Pattern;

public class AccountValidatorUtil {

    /**
     * 中国大陆手机号：1开头，第二位3-9，共11位数字
     */
    private static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";

    public static boolean isMobile(String mobile) {
        return mobile != null && Pattern.matches(REGEX_MOBILE, mobile);
    }
}
