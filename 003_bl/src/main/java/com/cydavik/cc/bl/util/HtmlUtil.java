package com.cydavik.cc.bl.util;

/**
 * Turns plain URLs in text into anchor tags that open in a new window.
 */
public class HtmlUtil {

    public static String addHtmlLinksToText(String text) {

        StringBuffer htmlResult = new StringBuffer(text);
        // list of possible protocol
        String[] paterns = { "http://", "https://", "ftp://" };
        String tagA1 = "<a target='_blank' href='"; // HTML start a tag 1
        String tagA2 = "'>"; // HTML start a tag 2
        String tagA3 = "</a>"; // HTML for close a tag
        int htmlResLength = 0; // current length of the resut
        int firstIndex = -1; // position of the first protocol index in
        // resulting
        // string
        String currPatern = ""; // Current patern
        // find first index of protocols
        for (int i = 0; i < paterns.length; i++) {
            int currPaterIndex = htmlResult.indexOf(paterns[i]);
            if (currPaterIndex != -1) { // patern is found
                // When several protocols occur, the one starting earliest is linked first.
                if ((firstIndex == -1) || (firstIndex > currPaterIndex)) {
                    firstIndex = currPaterIndex;
                    currPatern = paterns[i];
                }
            }
        }
        while (firstIndex != -1) {
            int lastIndex = -1; // position of the end of url
            htmlResLength = htmlResult.length();
            // Go to the end of url
            // end of url is ' ', new line character, or ',' followed by ' ' or new line
            for (int index = firstIndex + currPatern.length(); index < htmlResLength; index++) {
                char currentChar = htmlResult.charAt(index);

                if (currentChar == ' ' || currentChar == '\n'
                        || (currentChar == ',' && htmlResLength > index + 1 && (htmlResult.charAt(index + 1) == ' ' || htmlResult
                                .charAt(index + 1) == '\n'))) {
                    lastIndex = index;
                    break;
                }
            }
            // With no terminator, the URL runs to the end of the text.
            if (lastIndex == -1) {
                lastIndex = htmlResLength;
            }
            // add a tag
            String urlString = htmlResult.substring(firstIndex, lastIndex).trim();
            // The same escaped URL is used as both the href and the link text.
            String urlHtml = escapeHtml(urlString);

            StringBuffer tagString = new StringBuffer();
            tagString.append(tagA1);
            tagString.append(urlHtml);
            tagString.append(tagA2);
            tagString.append(urlHtml);
            tagString.append(tagA3);

            htmlResult.replace(firstIndex, lastIndex, tagString.toString());

            // new index to search from
            int beginIndex = lastIndex + tagString.length() - urlString.length();
            // set a new first index of protocol
            if (beginIndex < htmlResult.length()) {
                firstIndex = -1;
                for (int i = 0; i < paterns.length; i++) {
                    int currPaterIndex = htmlResult.indexOf(paterns[i], beginIndex);
                    if (currPaterIndex != -1) { // patern is found
                        // replace if new index is much less
                        if ((firstIndex == -1) || (firstIndex > currPaterIndex)) {
                            firstIndex = currPaterIndex;
                            currPatern = paterns[i];
                        }
                    }
                }
            } else {
                firstIndex = -1;
            }
        }

        return htmlResult.toString();
    }

    /**
     * Replaces <, >, double quote and single quote with entities; other characters are copied as
     * they are.
     */
    private static String escapeHtml(String value) {
        StringBuffer out = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '<':
                out.append("&lt;");
                break;
            case '>':
                out.append("&gt;");
                break;
            case '"':
                out.append("&quot;");
                break;
            case '\'':
                out.append("&#39;");
                break;
            default:
                out.append(c);
            }
        }
        return out.toString();
    }
}
