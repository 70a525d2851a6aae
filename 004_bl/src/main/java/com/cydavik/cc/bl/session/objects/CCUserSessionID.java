package com.cydavik.cc.bl.session.objects;

import com.cydavik.cc.bl.session.exceptions.SessionManagerException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * This class implement user session id for a GUI HTTP created session.
 * 
 */
public class CCUserSessionID implements CCSessionID {
    private String id;
    private static final long serialVersionUID = 8663908978427505683L;

    /**
     * Reconstruct a CCUserSessionID from it's string.
     * 
     * @param sessionIDAsString
     *            The string form of the CCUserSessionID.
     * @return The CCUserSessionID holding the given string.
     */
    public static CCUserSessionID buildSessionIDFromString(String sessionIDAsString) {
        // Bypasses validation, so the id may be null or any string, including one that fails URL
        // encoding.
        CCUserSessionID sessionID = new CCUserSessionID();
        sessionID.id = sessionIDAsString;
        return sessionID;
    }

    public String toString() {
        return id;
    }

    public String getId() {
        return id;
    }

    /**
     * Two ids are equal when both are null or their strings match; consistent with hashCode, which
     * maps null to 0.
     */
    public boolean equals(Object other) {
        if (other instanceof CCUserSessionID) {
            return id == null ? ((CCUserSessionID) other).id == null : id.equals(((CCUserSessionID) other).id);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Encode a session id into a URL. This should be used for encoding session ID in HTTP GUIs.
     * 
     * @param url
     *            The URL
     * @return The URL with the session ID encoded in. The HTTP parameter name used for the session ID is 'ccsessionid'
     *         It first checks if a session id is already provided and if it is, it replaces it with the given session
     *         id. If no session id parameter is found, it is added to the URL, if the URL has parameters. Otherwise
     *         it is added to the URL as the only parameter.
     */
    public String encodeURL(String url) throws SessionManagerException {
        // A null URL is returned unchanged rather than rejected.
        if (null == url)
            return url;

        // Matching needs a leading ? or & so a parameter whose name merely ends in "ccsessionid"
        // is not taken for it.
        int index = url.indexOf("?" + CCSession.CC_SESSION_ID_REQUEST_PARAMETER_NAME + "=");
        if (index == -1)
            index = url.indexOf("&" + CCSession.CC_SESSION_ID_REQUEST_PARAMETER_NAME + "=");

        // With no existing parameter the id goes first after "?"; otherwise before a ";" path
        // parameter, or appended at the end.
        if (index == -1) {
            /*
             * in this case, we create the new url
             */
            try {
                /*
                 * There is no session ID parameter. We add it.
                 */
                if (url.indexOf("?") != -1)
                    return url.substring(0, url.indexOf("?") + 1)
                            + CCSession.CC_SESSION_ID_REQUEST_PARAMETER_NAME
                            + "="
                            + URLEncoder.encode(id, "UTF-8")
                            + "&"
                            + url.substring(url.indexOf("?") + 1, url.length());
                else if (url.indexOf(";") != -1)
                    return url.substring(0, url.indexOf(";")) + "?" + CCSession.CC_SESSION_ID_REQUEST_PARAMETER_NAME + "="
                            + URLEncoder.encode(id, "UTF-8") + url.substring(url.indexOf(";"), url.length());
                else
                    return url + "?" + CCSession.CC_SESSION_ID_REQUEST_PARAMETER_NAME + "=" + URLEncoder.encode(id, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // The encoding name is a literal UTF-8, so this branch falls back to the
                // unmodified URL.
                return url;
            }
        } else {
            /*
             * There is a session id parameter present.
             */
            
            /* find the end of the parameter */
            int endIndex = url.indexOf("&", index + 1); //check parameter separator
            if(endIndex == -1){ //is not it, try another
            	endIndex = url.indexOf(";", index);
            }else{
            	// The parameter ends at whichever of & or ; comes first; for
            	// "a?ccsessionid=x;j=1&b=2" the end is the ";".
            	if(url.indexOf(";", index) != -1 && url.indexOf(";", index) < endIndex){ //the nearer separator wins
            		endIndex = url.indexOf(";", index);
            	}
            }
            if (endIndex < 0){ //are not present or you are the last one
                endIndex = url.length();
            }
            
            try {
                // Keeps the separator, the 11-character name and "=", so the prefix is index + 13
                // characters before the new encoded id.
                return url.substring(0, index + 2 + CCSession.CC_SESSION_ID_REQUEST_PARAMETER_NAME.length()) + // beginning of the url + separator, session parameter name and the = sign
                URLEncoder.encode(id, "UTF-8") + // encoded session id
                url.substring(endIndex, url.length()); // end of the url
            } catch (UnsupportedEncodingException e) {
                return url;
            }
        }
    }

    /**
     * Decodes a session ID string from an URL. It will assume that the HTTP parameter name for the session ID is
     * ccsessionid
     * 
     * @param url
     *            The url to look in
     * @return The session ID found in the URL.
     * @throws SessionManagerException
     *             if no session ID parameter was found.
     */
    public CCUserSessionID decodeURL(String url) throws SessionManagerException {
        // Unlike encodeURL, a null URL here throws NullPointerException from indexOf.
        String sessionIDAsString;
        String sessionValue;
    	
        int index = url.indexOf("?" + CCSession.CC_SESSION_ID_REQUEST_PARAMETER_NAME + "=");
        if (index == -1)
            index = url.indexOf("&" + CCSession.CC_SESSION_ID_REQUEST_PARAMETER_NAME + "=");

        if (index == -1)
            throw new SessionManagerException("com.cydavik.cc.bl.session.objects.CCUserSessionID.UNABLE_TO_DECODE_URL");

        // The value ends at whichever of & or ; comes first after the parameter.
        int ampIndex = url.indexOf("&", index + 1);
        int semiIndex = url.indexOf(";", index);
        if (semiIndex != -1 && (ampIndex == -1 || semiIndex < ampIndex))
            ampIndex = semiIndex;

        if (ampIndex == -1)
        	sessionValue = url.substring(index + CCSession.CC_SESSION_ID_REQUEST_PARAMETER_NAME.length() + 2, url.length());
        else
        	sessionValue = url.substring(index + CCSession.CC_SESSION_ID_REQUEST_PARAMETER_NAME.length() + 2, ampIndex);

        try {
        	sessionIDAsString = URLDecoder.decode(sessionValue, "UTF-8");
        	return buildSessionIDFromString(sessionIDAsString);
        } catch (UnsupportedEncodingException e) {
        	// Falls back to the still-encoded text if decoding with UTF-8 fails.
        	return buildSessionIDFromString(sessionValue);
        }
    }
}
