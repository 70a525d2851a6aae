/*
 * Holds the settings parsed from the command line. Its constructor builds the uploader for the
 * chosen task and runs it to completion. The uploader reads these settings back through the
 * getters while it is being built, so every value it needs must be stored before it is created.
 * prepareFileUpload is always called before uploadFile.
 */
package com.cydavik.cc.db.upload;

public class ConsoleContext {

    /**
     * Task codes; the constructor acts on 1, 2 and 3.
     */
    public static final int UPLOAD_SINGLE_APPLICATION_INTERACTIVE = 1;
    public static final int UPLOAD_SINGLE_APPLICATION_NON_INTERACTIVE = 2;
    public static final int UPLOAD_SINGLE_FIRMWARE = 3;
    public static final int UPLOAD_LIST_APPLICATION = 4;
    public static final int UPLOAD_LIST_FIRMWARE = 5;

    private int task;
    private String applicaitonName;
    private String applicationVersion;
    private String applicationTemplate;
    private Integer applicationType;
    private String fileLocation;

    private String propertiesPath;
    private String company;
    private Boolean isInband;
    
    
    private Uploader uploader;
    
    /**
     * Initialised before the constructor body runs, so the interactive uploader built there
     * already gets a working prompter.
     */
    private UserInteractor ui = new UserInteractor();
    
    public ConsoleContext(ConsoleUploadStarter conUploader){
        this.fileLocation = conUploader.getFileName();
        this.task = conUploader.getTask();
        this.propertiesPath = conUploader.getPropertiesPath();

        if(UPLOAD_SINGLE_APPLICATION_INTERACTIVE == conUploader.getTask()){
            uploader = new ApplicationUploaderInteractive(this);
        } 
        if(UPLOAD_SINGLE_APPLICATION_NON_INTERACTIVE == conUploader.getTask()){
            // These fields are set before the uploader is built, because ApplicationUploader's
            // constructor copies the version, in-band flag and company out of the context.
            this.applicaitonName = conUploader.getApplicationName();
            this.applicationVersion = conUploader.getVersion();
            this.company = conUploader.getCompany();
            this.applicationType = conUploader.getApplicationType();
            this.applicationTemplate = conUploader.getApplicationTemplate();
            this.isInband = conUploader.getIsInband();
            uploader = new ApplicationUploaderNonInteractive(this);
        } 
        if(UPLOAD_SINGLE_FIRMWARE == conUploader.getTask()){
            uploader = new FirmwareUploader(this);  
        }  
        // Building a context therefore performs the whole upload: preparation (stored names,
        // prompts, lookups) and then the database write.
        uploader.prepareFileUpload();
        uploader.uploadFile();
    }
    
    public int getTask() {
        return task;
    }

    public UserInteractor getUi() {
        return ui;
    }  
    
    public String getFileLocation() {
        return fileLocation;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    
    public String getApplicaitonName() {
        return applicaitonName;
    }

    public Integer getApplicationType() {
        return applicationType;
    }

    public String getApplicationTemplate() {
        return applicationTemplate;
    }

    public String getPropertiesPath() {
        return propertiesPath;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public Boolean getIsInband() {
        return isInband;
    }

    public String getCompany() {
        return company;
    }
    
}
