/*
 * User agent checks for Internet Explorer, Edge and Windows, combined by dotnetSupport into a yes
 * or no on .NET support. Each method lowercases the string before plain substring or regex tests,
 * and each returns false for null input. isIE9andAbove first calls isIEBrowser and only then reads
 * a version number.
 */
package com.cydavik.cc.bl.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Browser detection helpers based on the user agent string.
 *
 */
public class IEUtils {

    /**
     * Both patterns must match the whole lowercased string; the greedy leading .* makes group 1
     * the digits after the last "msie " or "rv:", and DOTALL lets . cross line breaks.
     */
    private static Pattern IE9_PATTERN = Pattern.compile(".*msie (\\d+)\\.\\d+.*", Pattern.DOTALL);
    private static Pattern IE11_PATTERN = Pattern.compile(".*rv:(\\d+)\\.\\d+.*", Pattern.DOTALL);

    public static boolean isIEBrowser(String userAgent)  {
        if (userAgent == null)
            return false;

        String ua = userAgent.toLowerCase();
        // A string with "trident" counts as IE only when it also has "rv:".
        if (ua.indexOf("msie") > -1 || (ua.indexOf("trident") > -1 && ua.indexOf("rv:") > -1)) {
            return true;
        }
        return false;
    }

    public static boolean isEdgeBrowser(String userAgent) {
        if (userAgent == null) {
            return false;
        }
        String ua = userAgent.toLowerCase();
        if (ua.indexOf("edge/") > -1 || ua.indexOf("edg/") > -1) {
            return true;
        }
        return false;
    }

    /**
     *  Check whether a Windows browser supports .net, using its user agent and ClickOnce info.
     *  IE9 and above, Edge and the npapi plugin are always treated as supported.
     *
     * */
    public static boolean dotnetSupport(String userAgent, String clickOnce, boolean npapiPlugin) {
        if (userAgent != null && isWondowBrowser(userAgent)) {
            // These three cases return true without looking for .NET markers.
            if (isIE9andAbove(userAgent) || isEdgeBrowser(userAgent) || npapiPlugin) {
                return true;
            }
            String ua = userAgent.toLowerCase();
            if (ua.indexOf(".net clr 3.5") > -1 || ua.indexOf(".net4.0") > -1) {
                return true;
            } else if (clickOnce != null) {
                String co = clickOnce.toLowerCase();
                if (co.indexOf(".netclr3.5") > -1 || co.indexOf(".net4.0") > -1) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isWondowBrowser(String userAgent) {
        if (userAgent != null) {
            String ua = userAgent.toLowerCase();
            if (ua.indexOf("windows") > -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check whether the browser is IE with version >= 9
     */
    public static boolean isIE9andAbove(String userAgent) {
        if (IEUtils.isIEBrowser(userAgent)) {
            String ua = userAgent.toLowerCase();
            Matcher matcher = IE9_PATTERN.matcher(ua);
            // Example: "msie 8.0" gives 8, which fails; the rv: pattern is then tried, needs 11 or
            // more, and finds no match without "rv:".
            if (matcher.matches() && Integer.parseInt(ua.substring(matcher.start(1), matcher.end(1))) >= 9) {
                return true;
            }
            matcher = IE11_PATTERN.matcher(ua);
            if (matcher.matches() && Integer.parseInt(ua.substring(matcher.start(1), matcher.end(1))) >= 11) {
                return true;
            }
        }
        return false;
    }
}
