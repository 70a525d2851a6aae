/*
 * Carries the metadata of one application upload and the database steps shared by the interactive
 * and argument-driven uploaders. During preparation, subclasses fill the protected fields and call
 * getUploadedNames and the type and template loaders. They then call executeUpdateTransaction when
 * isApplicationUploaded finds the name already stored, and executeAddTransaction otherwise. Both
 * transactions turn off auto-commit, write the metadata and then store the binary with a separate
 * UPDATE keyed on application_name. Both close and clear the connection when done, so a
 * transaction is the last database step an instance can take.
 */
package com.cydavik.cc.db.upload;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public abstract class ApplicationUploader extends AbstractUploader{
    
    protected final static String GET_APPLICATION_TYPES = "SELECT access_application_type_id, type_name FROM t_access_application_types ORDER BY access_application_type_id";
    protected final static String GET_APPLICATION_TEMPLATES = "SELECT access_application_template_id, template_name FROM T_ACCESS_APPLICATION_TEMPLATE ORDER BY access_application_template_id";
    protected final static String GET_UPLOADED_APPLICATION_NAMES = "SELECT application_name FROM T_ACCESS_APPLICATION";
    protected final static String UPDATE_APPLICATION_FILE = "UPDATE T_ACCESS_APPLICATION SET application = ? where application_name = ?";
    protected final static String UPDATE_APPLICATION_DATA = "UPDATE T_ACCESS_APPLICATION SET application_version = ?, upload_date = ? WHERE application_name = ?";
    /**
     * The insert leaves out the application binary; executeAddTransaction stores it afterwards
     * with UPDATE_APPLICATION_FILE, matched by application_name.
     */
    protected final static String INSERT_APPLICATION_DATA = "INSERT INTO T_ACCESS_APPLICATION  (access_application_id, "+
    "application_name,"+
    "\tuploader_user_name,"+
    "\tupload_date, "+
    "company_creator, "+
    "application_description, "+
    "application_version,"+
    "\tis_default,"+
    "\taccess_application_template_id, "+
    "access_application_type_id, "+
    "is_in_band)" +
    "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    
    protected String name;
    protected String description = "";
    protected String owner = "ccRoot";
    protected String company = null;
    protected Timestamp date;
    protected String version = "";
    /**
     * -1 means no type was chosen; the interactive upload passes the value on as appTypeObj only
     * when it is above 0.
     */
    protected int appType = -1;
    protected Object appTypeObj;
    protected Object appTemplateObj;
    protected File file;
    /**
     * Names already in T_ACCESS_APPLICATION, filled by getUploadedNames and checked by
     * isApplicationUploaded to choose between insert and update.
     */
    protected Set applicationNames = new HashSet();
    /**
     * Filled by setKnownApplicationTemplate: templatesToIds maps template id to template name, and
     * idsToTemplates maps the name back to its id. Both stay null until that method runs.
     */
    protected Map templatesToIds = null;
    protected Map idsToTemplates = null;
    /**
     * Maps type id (an Integer) to type name; filled by setKnownApplicationType and null until
     * then.
     */
    protected Map types = null;
    protected Boolean isInband;
    
    protected ApplicationUploader(ConsoleContext ctx){
        super(ctx);
        // Context values are copied here, after the base constructor has connected; a subclass may
        // later replace version and company from the jar manifest or from prompts.
        file = new File(ctx.getFileLocation());
        version = ctx.getApplicationVersion();
        isInband = ctx.getIsInband();
        company = ctx.getCompany();
    }
    
    
    protected void executeAddTransaction(String sql) {
        try {
            //start transaction
            con.setAutoCommit(false); 
            
            
            // The new row's id comes from the T_ACCESS_APPLICATION counter, and is -1 if the
            // counter row is missing or unreadable.
            Integer id = new Integer(getSequence("T_ACCESS_APPLICATION"));
            
            PreparedStatement pst = con.prepareStatement(sql);
            System.out.print("Insering applicaiton details...");
            pst.setObject(1, id);
            pst.setString(2, name);
            pst.setString(3, owner); 
            pst.setTimestamp(4, date);
            pst.setString(5, company);
            pst.setString(6, description);
            pst.setString(7, version);
            // is_default is always inserted as false.
            pst.setObject(8, Boolean.FALSE);
            pst.setObject(9, appTemplateObj);
            System.out.println(" Setting application tempalte " + appTemplateObj);
            pst.setObject(10, appTypeObj);
            pst.setObject(11, isInband); 
            pst.execute();
            System.out.println("OK");
            
            System.out.print("Uploading binary for " + name + "...");
             //insert application binary
            pst = con.prepareStatement(UPDATE_APPLICATION_FILE);
            byte[] appBytes = fileToBytesFormatter(file);
            pst.setBytes(1, appBytes);
            pst.setString(2, name);
            pst.execute();
            System.out.println("OK");
            // The counter is advanced inside the same transaction, so the new row and id + 1
            // commit together: id 41 commits with counter 42.
            boolean result = setSequence("T_ACCESS_APPLICATION",id);
            
            if(result){
                con.commit();
            } else {
                System.exit(-1);
                System.out.println("ERROR: Failed to update last sequence");
                con.rollback();
            }
            System.out.println("Upload successful!");
        } catch (SQLException e) {
            try {
                System.out.println("ERROR: " + e.getMessage());
                // An SQL error undoes both the row and the counter change; the error is printed
                // and the method returns normally.
                con.rollback();
            } catch (SQLException e1) {
            }
            
        }
        finally {
            try {
                // The connection is closed whatever the outcome, and con is set to null, so no
                // further query can run on this uploader.
                con.close();
            } catch (SQLException e1) {
            }
            con = null;
        }
    }
    
    /**
     * Updates version and upload date, then replaces the binary, both matched on the exact name,
     * and commits them together.
     */
    protected void executeUpdateTransaction(String sql) {
        try {
            //start transaction
            con.setAutoCommit(false); 
            PreparedStatement pst = con.prepareStatement(sql);
            System.out.print("Updating details for " + name + " application ...");
            pst.setString(1, version);
            pst.setTimestamp(2, date);
            pst.setString(3, name);
            pst.execute();
            System.out.println("OK");
            System.out.print("Uploading binary ...");
            pst = con.prepareStatement(UPDATE_APPLICATION_FILE);
            byte[] appBytes = fileToBytesFormatter(file);
            pst.setBytes(1, appBytes);
            // The binary is matched by name like the details row; a name that matches nothing
            // updates zero rows, raises no error and is still committed.
            pst.setObject(2, name);
            pst.execute();
            System.out.println("OK");
            con.commit();
            System.out.println("Upload successful!");
            
        } catch (SQLException e) {
            try {
                System.out.println("ERROR: " + e.getMessage());
                e.printStackTrace();
                con.rollback();
            } catch (SQLException e1) {
            }
        } finally {
            try {
                con.close();
            } catch (SQLException e1) {
            }
            con = null;
        }
    }
    
    /**
     * Takes version from the manifest attribute Application-Version and company from Company. A
     * jar with no manifest reads as empty attributes, so version falls back to "" and company to a
     * fixed default name.
     */
    protected void setApplicationParamsFromFile(File file){
        Manifest manifest;
        Attributes attribs;
        try {
            JarFile jar = new JarFile(file);
            manifest = jar.getManifest();
            attribs = (manifest == null) ? new Attributes() : manifest.getMainAttributes();
            
            version = attribs.getValue("Application-Version");
            company = attribs.getValue("Company");

            if(version == null){
                version = "";
            }
            
            if(company == null){
                company = "Acme";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Loads every type into types and builds a numbered menu with one line per row, such as "1.
     * name". With a null ui (argument-driven uploads) or a failed query it stops after loading.
     * Otherwise it prompts until the answer parses as an int that is a key of types, and leaves
     * that id in appType.
     */
    protected void setKnownApplicationType(UserInteractor ui){
        Statement stm;
        ResultSet rs;
        StringBuffer sb = null;
        try {
            try {
                stm = con.createStatement();
                rs = stm.executeQuery(GET_APPLICATION_TYPES);
                sb = new StringBuffer();
                types = new HashMap(); 
                int id;
                String value;
                while (rs.next()) {
                    id = rs.getInt(1);
                    value = rs.getString(2);
                    types.put(new Integer(id), value);
                    sb.append(id + ". " +value + "\n");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } finally {
        }

        // sb is created only after the query has run, so a null sb means nothing was read and
        // there is nothing to offer.
        if (ui == null || sb == null) {
            return;
        }

        System.out.println("Please, select a valid application type number");
        System.out.println(sb.toString());
        String answer;
        while (true) {
            answer = ui.returnSingleAnswer("Select application type");
            try {
                appType = Integer.parseInt(answer);
                if(types.isEmpty()){
                    continue;
                }
                if(!types.containsKey(new Integer(appType))){
                    System.out.println("Not a valid choice for application type!");
                    continue;
                }
            } catch (NumberFormatException e) {
                System.out.println("Not a valid choice for application type!");
                continue;
            }
            break;
        }
        return;
    }
    
    /**
     * Follows the same pattern for templates, but stores the chosen id in appTemplateObj as an
     * Integer. It fills maps in both directions for the name lookup that the argument-driven
     * uploader does. With no templates it prints the empty menu and returns without prompting,
     * leaving appTemplateObj unchanged.
     */
    protected void setKnownApplicationTemplate(UserInteractor ui){
        Statement stm;
        ResultSet rs;
        StringBuffer sb = null;
        try {
            try {
                stm = con.createStatement();
                rs = stm.executeQuery(GET_APPLICATION_TEMPLATES);
                sb = new StringBuffer();
                templatesToIds = new HashMap();
                idsToTemplates = new HashMap();
                int id;
                String value;
                while (rs.next()) {
                    id = rs.getInt(1);
                    value = rs.getString(2);
                    templatesToIds.put(new Integer(id), value);
                    idsToTemplates.put(value, new Integer(id));
                    sb.append(id + ". " +value + "\n");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } finally {
        }

        if (ui == null || sb == null) {
            return;
        }

        System.out.println("Please, select a valid application template number:");
        System.out.println(sb.toString());
        if(templatesToIds.isEmpty()){
            return;
        }
        String answer;
        while (true) {
            answer = ui.returnSingleAnswer("Select application template number");
            try {
                // The map keys are Integers, so the answer is boxed the same way for containsKey
                // to match: "3" finds key 3.
                appTemplateObj = new Integer(answer);
                if(!templatesToIds.containsKey(appTemplateObj)){
                    System.out.println("Not a valid choice for application template!");
                    continue;
                }
            } catch (NumberFormatException e) {
                System.out.println("Not a valid choice for application template!");
                continue;
            }
            break;
        }
    }
    

    /**
     * Must run before isApplicationUploaded. On an SQL error, the names read so far stay in the
     * set and the statement is closed, so an existing name may then be treated as new.
     */
    protected void getUploadedNames(){
        ResultSet rs;
        Statement st = null;
        try {
            st = con.createStatement();
            rs = st.executeQuery(GET_UPLOADED_APPLICATION_NAMES);

            while (rs.next()) {
                applicationNames.add(rs.getString(1));
            } 
        } catch (SQLException e) {
            try {
                st.close();
            } catch (SQLException e1) {
                st = null;
            }
        } 

    }

    /**
     * Tests the name field: a name such as "app#2" or "a$b" prints the warning and returns false,
     * and any other text, including an empty one, passes.
     */
    protected boolean validate(String value){
        if ((name.indexOf('#') != -1) || (name.indexOf('$') != -1)) {
            System.out.println("Invalid characters: Application name must not have # or $ in its name!");
            return false;
        } 
        return true;
    }
    
    /**
     * Uses an exact, case-sensitive match against the names loaded by getUploadedNames, so "App"
     * and "app" count as different applications.
     */
    protected boolean isApplicationUploaded(String name){
        if ((!applicationNames.isEmpty())
                && (applicationNames.contains(name))) {
            System.out.println("Application with this name is already uploaded! Switching to update operation...");
            return true;
        }
        
        return false;
    }
}
