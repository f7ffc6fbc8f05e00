package com.draledex.lib.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

public class NetworkUtil {
    private static final String URL_SAFE = "-._~:/?#[]@!$&'()*+,;=";
    private static final String HEX = "0123456789ABCDEF";

    /**
     * "option?name1=value1&name2=value2" from a list of alternating names and values; the values
     * are URL-encoded. No list, or an empty one, gives the option alone.
     */
    public static String createStringURL(String option, Vector<String> namesAndValues) throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder(option);
        if (namesAndValues != null) {
            for (int i = 0; i + 1 < namesAndValues.size(); i += 2) {
                url.append(i == 0 ? "?" : "&");
                url.append(namesAndValues.get(i)).append("=");
                url.append(URLEncoder.encode(namesAndValues.get(i + 1), "UTF-8"));
            }
        }
        return url.toString();
    }

    /**
     * Percent-encodes what may not stand in a URL (spaces, non-ASCII and the like). Letters,
     * digits, the URL delimiters and existing %XX escapes stay, so an encoded URL is unchanged.
     */
    public static String urlEncode(String url) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || URL_SAFE.indexOf(c) >= 0) {
                result.append(c);
            } else if (c == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2))) {
                result.append(c);
            } else {
                int end = i + 1;
                if (Character.isHighSurrogate(c) && end < url.length()) {
                    end++;
                }
                for (byte b : url.substring(i, end).getBytes("UTF-8")) {
                    result.append('%').append(HEX.charAt((b >> 4) & 0xF)).append(HEX.charAt(b & 0xF));
                }
                i = end - 1;
            }
        }
        return result.toString();
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }
}
