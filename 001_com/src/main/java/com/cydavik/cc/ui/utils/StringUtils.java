/*
 * Stateless static text helpers; the private constructor prevents creating instances.
 */
package com.cydavik.cc.ui.utils;

import java.util.Collection;
import java.util.Iterator;

/**
 * Small text helpers.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * Replaces every occurrence of a literal text (not a pattern).
     */
    public static String replace(String text, String searched, String replacement) {
        // An empty search text returns the input unchanged. Otherwise indexOf would keep matching
        // at the same position forever.
        if (text == null || searched == null || searched.length() == 0 || replacement == null) {
            return text;
        }
        StringBuffer result = new StringBuffer();
        int start = 0;
        int index;
        while ((index = text.indexOf(searched, start)) != -1) {
            result.append(text, start, index).append(replacement);
            // The search resumes after each match, so matches never overlap: replace("aaa", "aa",
            // "b") gives "ba".
            start = index + searched.length();
        }
        result.append(text.substring(start));
        return result.toString();
    }

    /**
     * The items separated by ", "; an empty or null collection gives "".
     */
    public static String convertListToString(Collection items) {
        StringBuffer result = new StringBuffer();
        if (items != null) {
            for (Iterator it = items.iterator(); it.hasNext();) {
                if (result.length() > 0) {
                    result.append(", ");
                }
                // String.valueOf writes a null item as "null".
                result.append(String.valueOf(it.next()));
            }
        }
        return result.toString();
    }
}
