package com.cydavik.cc.bl.mail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Mail attachments path cache implementation
 *
 */
public class MailAttachmentsCache {
    /** Attachments are stored by thier id */
    Map cache = new HashMap( );

    /** Gets attachment path based on the attachment id */
    public ArrayList getAttachment(String attachmentId) {
        // The cast is unchecked; every value put through addAttachment is an ArrayList, so a
        // missing id yields null rather than a cast failure.
        return (ArrayList)cache.get(attachmentId);
    }
    
    /** Adds attachment to cache */
    public void addAttachment(String attachmentId, ArrayList attachment) {
        cache.put(attachmentId, attachment);
    }

    /** Removes attachment based on the attachment id. Returns removed attachment */
    public ArrayList removeAttachment(String attachmentId) {
        // Values are stored as ArrayList, so the removed entry is returned as one; an absent id
        // returns null.
        return (ArrayList)cache.remove(attachmentId);
    }
    
    /** Checks if attachment is present in cache based on the attachment id */
    public boolean containsAttachment(String attachmentId) {
        return cache.containsKey(attachmentId);
    }

}
