/*
 * Runs an application upload from command-line values held in the context, with no prompts.
 * prepareFileUpload checks the name and loads the stored names, types and templates. It then turns
 * the given template name and type id into the values the insert needs, and uploadFile adds or
 * updates the row.
 */
package com.cydavik.cc.db.upload;

import java.sql.Timestamp;
import java.util.Calendar;

public class ApplicationUploaderNonInteractive extends ApplicationUploader {

    protected ApplicationUploaderNonInteractive(ConsoleContext ctx) {
        super(ctx);        
    }
    
    public void prepareFileUpload(){
        name = ctx.getApplicaitonName();
        
        getUploadedNames();
        // A name containing # or $ ends the program.
        if(!validate(name)){
            System.exit(-1);
        }
        
        // Passing null loads the maps without prompting; they must be filled before the lookups
        // below.
        setKnownApplicationTemplate(null);
        setKnownApplicationType(null);
        
        appTemplateObj = ctx.getApplicationTemplate();
        
        Calendar calendar = Calendar.getInstance();
        date = new Timestamp(calendar.getTimeInMillis());
        appTypeObj = ctx.getApplicationType();
        
        // the template is given by name; resolve it to its id
        if(!templatesToIds.containsValue(appTemplateObj)){
            System.out.println("WARNING: No application template found with "+appTemplateObj+"! Setting NULL");
            appTemplateObj = null;
        } else {
            appTemplateObj = idsToTemplates.get(appTemplateObj);
        }

        // The type id must be a key of types: if only ids 1 to 4 are stored, a given 5 becomes
        // null.
        if(!types.containsKey(appTypeObj)){
            System.out.println("WARNING: No application type associated with this id! Setting NULL");
            appTypeObj = null;
        }
    }
    
    public void uploadFile(){
        if(file.getName().endsWith(".jar")){
            // For a jar, the manifest replaces the version and company from the context, which the
            // starter passes as empty strings on that path.
            setApplicationParamsFromFile(file);
        } 
        if(isApplicationUploaded(name)){
            executeUpdateTransaction(UPDATE_APPLICATION_DATA);
        } else {
            executeAddTransaction(INSERT_APPLICATION_DATA);
        }
    }
    

}
