/*
 * Entry point of the console uploader. main checks the arguments, picks a task code from the
 * option and the argument count, and builds a starter. The starter's constructor at once builds a
 * ConsoleContext, which runs the upload. The starter only carries the parsed values, which the
 * context reads back through its getters. Usage errors, a missing upload file and a missing
 * properties file end the program with exit status -1.
 */
package com.cydavik.cc.db.upload;

import java.io.File;

public class ConsoleUploadStarter {

    private int task;
    private String applicationName;
    private String applicationTemplate;
    private Integer applicationType;
    private String fileName;
    
    private String propertiesPath;
    private ConsoleContext ctx;
    private String version;
    private String company;
    
    private Boolean isInband;
    
    
    

    /**
     * Leaves name, version, company, type, template and in-band flag unset; this form serves the
     * interactive application upload and firmware.
     */
    public ConsoleUploadStarter(int task, String fileName, String propertiesPath){
        this.task = task;
        this.fileName = fileName;
        this.propertiesPath = propertiesPath;
        // Creating the context starts the upload, so constructing a starter does not return until
        // the upload finishes or the program exits.
        ctx = new ConsoleContext(this);
    }
    
    /**
     * Argument-driven application upload; all fields are assigned before the context is created,
     * because the context copies them in its own constructor.
     */
    public ConsoleUploadStarter(int task, String applicationName, String version, String company, Integer applicationType, String applicationTemplate, String fileName, String propertiesPath, Boolean isInband){
        this.task = task;
        this.fileName = fileName;
        this.applicationName = applicationName;
        this.applicationType = applicationType;
        this.applicationTemplate = applicationTemplate;
        this.version = version;
        this.company = company;
        this.propertiesPath = propertiesPath;
        this.isInband = isInband;

        ctx = new ConsoleContext(this);        
    }
        
    public static void main(String[] args) {
        int task = -1;
        String fileName = "";
        String propertiesPath = null;
        
        int numberArgs = 0;
        // A null array ends main quietly, without printing the usage text.
        if (args != null) {
            numberArgs = args.length;
        } else {
            return;
        }
        
        // Three to nine arguments pass this check; the exact count each option needs is checked
        // below.
        if (numberArgs < 3 || numberArgs > 9) {
            exitInfo();
        }

        // The first two arguments are always the upload file and the properties file, and both
        // must exist.
        fileName = args[0];
        File file = new File(fileName);
        
        if (!file.exists()) {
            System.out.println("No such file!. Program terminated!");
            System.exit(-1);
        }

        propertiesPath = args[1];
        File properties = new File(propertiesPath);
        if (!properties.exists()) {
            System.out.println("No such properties file!. Program terminated!");
            System.exit(-1);
        }

        if (args[2].equalsIgnoreCase("-a")) {
            // Only the path, the properties file and -a give the interactive upload.
            if (numberArgs == 3) {
                task = ConsoleContext.UPLOAD_SINGLE_APPLICATION_INTERACTIVE;
                new ConsoleUploadStarter(task, fileName, propertiesPath);
            } else if (fileName.endsWith(".jar")) {
                if(numberArgs == 7){
                    task = ConsoleContext.UPLOAD_SINGLE_APPLICATION_NON_INTERACTIVE;
                    String name = args[3];
                    String template = args[4];
                    // A non-numeric type id throws NumberFormatException and ends main.
                    Integer type = new Integer(args[5]);
                    // Both "yes" and "true" give true, ignoring case; anything else gives false.
                    Boolean isInband = Boolean.valueOf(args[6].equalsIgnoreCase("yes") || Boolean.parseBoolean(args[6]));
                    
                    // The empty version and company are replaced from the manifest during the
                    // upload.
                    new ConsoleUploadStarter(task, name, "", "", type, template, fileName, propertiesPath, isInband);
                    
                } else {
                    exitInfo();
                }
            } else {
                // Other files must also give company and version, so exactly nine arguments are
                // needed: name, company, version, template, type id and in-band flag after the
                // fixed three.
                if (numberArgs == 9) {
                    task = ConsoleContext.UPLOAD_SINGLE_APPLICATION_NON_INTERACTIVE;
                    String name = args[3];
                    String company = args[4];
                    String version = args[5];
                    String template = args[6];
                    Integer type = new Integer(args[7]);
                    Boolean isInband = Boolean.valueOf(args[8].equalsIgnoreCase("yes") || Boolean.parseBoolean(args[8]));
                    
                    new ConsoleUploadStarter(task, name, version, company, type, template, fileName, propertiesPath, isInband);
                } else {
                    exitInfo();
                }
            }
        } else if (args[2].equalsIgnoreCase("-f")) {
                    // Firmware uses only the first three arguments; any extra ones, up to nine in
                    // total, are ignored.
                    task = ConsoleContext.UPLOAD_SINGLE_FIRMWARE;
                    new ConsoleUploadStarter(task, fileName, propertiesPath);
        } else {
            exitInfo();
        }


    }
    
    
    /**
     * Prints the usage text and ends the program with status -1, so it never returns.
     */
    private static void exitInfo(){
        System.out.println("Copyright (C) Acme Computer Console Uploader 1.07 (Aug 1st 2005). " +
                "\nUsage: upload [path] [database connection properties] [-option] " +
                "\nThe default action is to add CommandCenter applicaitons or CommandCenter managed devices' firmware binaries. " +
                "\nIf a application or firmware with the same name is already uploaded, the program will try to update the binary in database. " +
                "\n-a application will be added " +
                "\n-f firmware will be added" +
                "\nIf -a option is selected additional attributes may be specified: upload [path] [database connection properties] -a [application name] [application company creator if not a .jar file] [application version if not a .jar file] [application template name] [application type id: 1-4 ( 1.Jar(InternalFrame); 2.Jar(Frame); 3.Jar(Browser); 4.ActiveX)] [is inband application (yes/no)]\n");
                System.exit(-1);
    }

    public String getFileName() {
        return fileName;
    }

    public int getTask() {
        return task;
    }

    public String getApplicationName() {
        return applicationName;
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

    public String getVersion() {
        return version;
    }

    public Boolean getIsInband() {
        return isInband;
    }

    public String getCompany() {
        return company;
    }

}
