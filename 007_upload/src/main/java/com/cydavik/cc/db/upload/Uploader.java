package com.cydavik.cc.db.upload;

/**
 * One upload of the console tool: first gather what is needed, then store the file.
 */
public interface Uploader {

    public void prepareFileUpload();

    /**
     * Called after prepareFileUpload, which gathers what this step relies on.
     */
    public void uploadFile();
}
