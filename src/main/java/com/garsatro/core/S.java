package com.garsatro.core;

/**
 * String validators used by the input forms.
 */
public final class S {

    private S() {
    }

    /** An 11-digit mainland mobile number: 1, then 3 to 9, then 9 digits. */
    public static boolean isPhone(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /** At least n characters ("密码不能少于6位" pairs with n = 6). */
    public static boolean isMore(String s, int n) {
        return s != null && s.length() >= n;
    }

    /**
     * n is the highest allowed index, so at most n + 1 characters: isLess(name, 19) pairs with
     * "不多于20个字符".
     */
    public static boolean isLess(String s, int n) {
        return s != null && s.length() - 1 <= n;
    }

    /** Every character is Chinese, a letter, a digit or an underscore. */
    public static boolean isChineseOrLetter(String s) {
        if (U.isNull(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || U.isChinese(c);
            if (!ok) {
                return false;
            }
        }
        return true;
    }
}
