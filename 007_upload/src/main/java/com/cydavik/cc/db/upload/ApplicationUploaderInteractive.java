/*
 * Runs an application upload driven by console prompts. prepareFileUpload asks for the name,
 * description, type, template and in-band flag. uploadFile then fills version, company and date
 * before adding a new row or updating an existing one. prepareFileUpload must run first, because
 * it loads the stored names that decide between add and update.
 */
package com.cydavik.cc.db.upload;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ApplicationUploaderInteractive extends ApplicationUploader {
    
    private UserInteractor ui;
    private int appTemplate;

    public ApplicationUploaderInteractive(ConsoleContext ctx) {
        super(ctx);
        ui = ctx.getUi();
    }

    public void prepareFileUpload() {
        // Stored names are loaded before prompting so that the later add-or-update choice sees
        // them.
        getUploadedNames();

        while (true) {
            // Asks again until the name contains neither # nor $.
            name = ui.returnSingleAnswer("Application name");
            if (validate(name)) {
                break;
            } 
        }
        description = ui.returnSingleAnswer("Application description(optional)");
        setKnownApplicationType(ui);
        setKnownApplicationTemplate(ui);
        setInBandProperty(ui);
    }

    private void setInBandProperty(UserInteractor ui){
        String answer;
        while (true) {
            answer = ui.returnSingleAnswer("InBand application? (y/n)");
            // Only y or n, in either case, ends the loop; any other answer asks again.
            if (answer.equalsIgnoreCase("y")) {
                isInband = Boolean.TRUE;
                break;
            } else if (answer.equalsIgnoreCase("n")) {
                isInband = Boolean.FALSE;
                break;
            } 
        }
    }
    
    public void uploadFile() {

        // A jar supplies version and company through its manifest; any other file needs the user
        // to confirm and type them in.
        if (!file.getName().endsWith(".jar")) {
            
            String answer = ui.returnSingleAnswer("WARNING: This is not a jar file. Proced? (type yes or no)");
            
            while (true) {
                if (answer.equalsIgnoreCase("yes")) {
                    version = ui.returnSingleAnswer("Application version");
                    company = ui.returnSingleAnswer("Company");
                    break;
                }
                if (answer.equalsIgnoreCase("no")) {
                    // Answering no ends the program before anything is written.
                    System.exit(-1);
                }
                answer = ui.returnSingleAnswer("Please type yes or no");

            }
        } else {
            setApplicationParamsFromFile(file);
        }

        Calendar calendar = Calendar.getInstance();
        date = new Timestamp(calendar.getTimeInMillis());
        // Only a positive choice is passed on; the initial -1 leaves appTypeObj null.
        if(appType > 0){
            appTypeObj = new Integer(appType);
        }
        
        Integer appTemplateObj = null;
        
        if(appTemplate > 0){
            appTemplateObj = new Integer(appTemplate); 
        }
        
        if (isApplicationUploaded(name)) {
            executeUpdateTransaction(UPDATE_APPLICATION_DATA);
        } else {
            executeAddTransaction(INSERT_APPLICATION_DATA);
        }
    }
    
    private String formatDateForDB(Date date){
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.US);
        return formatter.format(date);
    }
}
