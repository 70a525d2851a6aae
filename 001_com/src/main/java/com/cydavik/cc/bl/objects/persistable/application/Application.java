/*
 * Holds one persisted application record: its key, name, owner, upload date, creator, description,
 * version, and the template and type keys it links to, plus default and in-band flags. Plain
 * getters and setters expose each field, and `copyValuesFrom` merges another instance's fields
 * into this one. `getVersionForTheUser` derives a display version from the stored version string,
 * and only for the default application with one fixed name.
 */
package com.cydavik.cc.bl.objects.persistable.application;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationTemplatePK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationTypePK;

import java.util.Date;

public class Application extends CCObject {

    /**
     * Held as the narrower `ApplicationPK`, so `setPrimaryKey` must cast whatever `CCObjectPK` it
     * receives.
     */
    protected ApplicationPK primaryKey;
    protected String name;
    protected String ownerName;
    protected Date uploadDate;
    protected String applicationCreator;
    protected String description;
    protected String version;
    /**
     * May be null; `getVersionForTheUser` uses `Boolean.TRUE.equals`, so null counts as not
     * default.
     */
    protected Boolean isDefault ;
    protected ApplicationTemplatePK templatePK;
    protected ApplicationTypePK typePk;
    protected Boolean isInBand;

    private static final long serialVersionUID = 3993919254496150485L;

    /**
     * @return the primary key
     */
    @Override
    public CCObjectPK getPrimaryKey() {
        return this.primaryKey;
    }

    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }
    
    public String getOwnerName() {
        return this.ownerName;
    }    

    /**
     * @return the uploadDate
     */
    public Date getUploadDate() {
        return this.uploadDate;
    }
    
    public String getApplicationCreator() {
    	return this.applicationCreator;
    }
    
    /**
     * @return application description
     */
    public String getDescription(){
    	return description;
    }
    
    /**
     * @return the version
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * @return the version in a format to display to the user
     */
    public String getVersionForTheUser() {
    	// Only a default application with exactly this name and a non-null version gets
    	// reformatted; every other case falls through to the raw version.
    	if (Boolean.TRUE.equals(isDefault) && "Cydavik Remote Client".equals(this.name) && getVersion() != null){
    		// `split` takes a regular expression, so the dot is escaped to split on literal dots.
    		final String[] tuples = getVersion().split("\\.");
    		try {
    			// Parses the second component. A version with one part throws
    			// `ArrayIndexOutOfBoundsException`, and a non-numeric part throws
    			// `NumberFormatException`; both are caught, and the raw version is returned.
    			final int intTuple = Integer.parseInt( tuples[1] );

    			// 6.62.1.2 will be displayed as 6.6.2.1.2
    			if (intTuple >= 60) {
    				final String newVer = tuples[0] + "." + intTuple/10 + "." + intTuple%10 + "." +
    						tuples[2] + "." + tuples[3];
    				return  newVer;
    			}
    		}
    		catch (ArrayIndexOutOfBoundsException ex){
    			getVersion();
    		}
    		catch (NumberFormatException ex){
    			getVersion();
    		}
    	}
    	// Reached when the guard or the threshold fails, or after a caught exception; returns the
    	// stored version unchanged, which may be null.
    	return getVersion();
    }
    /**
     * @return the templatePK
     */
    public ApplicationTemplatePK getTemplatePK() {
        return this.templatePK;
    }

    /**
     * @return the typePK
     */
    public ApplicationTypePK getTypePK() {
        return typePk;
    }
    
    /**
     * @return the isInBand
     */
    public Boolean getIsInBand() {
        return isInBand;
    }    
    
    /**
     * @param primaryKey The primary key to set.
     */
    @Override
    public void setPrimaryKey(final CCObjectPK primaryKey) {
        // A key of another `CCObjectPK` subtype throws `ClassCastException` here; null is stored
        // as null.
        this.primaryKey = (ApplicationPK) primaryKey;
    }

    /**
     * @param name The name to set.
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @param ownerName The owner name to set.
     */
    public void setOwnerName(final String ownerName) {
        this.ownerName = ownerName;
    }
        
    /**
     * @param date The date to set.
     */
    public void setUploadDate(final Date date) {
        this.uploadDate = date;
    }
    
    /**
     * @param company The creator of this application
     */
    public void setApplicationCreator(final String company) {
    	applicationCreator = company;
    }
    /**
     * @param description description of application
     */
    public void setDescription(final String description) {
    	this.description = description;
    }
    /**
     * @param version The version to set.
     */
    public void setVersion(final String version) {
        this.version = version;
    }
    
    public void setTemplatePK( ApplicationTemplatePK tpk) {
        this.templatePK = tpk;
    }
    
    public void setTypePK( ApplicationTypePK typePk) {
        this.typePk = typePk;
    }
    
    /**
     * @param isInBand The isInBand to set.
     */
    public void setIsInBand(final Boolean isInBand) {
        this.isInBand = isInBand;
    }    

    @Override
    public void copyValuesFrom(final CCObject object, final boolean copyNulls) {
        // A null or non-`Application` argument leaves this object untouched.
        if ((object != null) && (object instanceof Application)) {
            final Application application = (Application)object;

            // With `copyNulls` false, only non-null source fields overwrite, so the call merges;
            // with true, every field, including the key, is replaced. Field references are
            // assigned directly, so the `Date` and key objects become shared between both
            // instances.
            if ((application.primaryKey != null) || copyNulls) {
                this.primaryKey = application.primaryKey;
            }
            if ((application.name != null)|| copyNulls){
            	this.name = application.name;
            }
            if ((application.name != null)|| copyNulls){
            	this.name = application.name;
            }
            if ((application.ownerName != null)  || copyNulls) {
                this.ownerName = application.ownerName;
            }
            if ((application.uploadDate != null) || copyNulls) {
                this.uploadDate = application.uploadDate;
            }
            
            if ((application.applicationCreator != null) || copyNulls) {
            	this.applicationCreator = application.applicationCreator;
            }
 
            if (( application.description != null) || copyNulls) {
            	this.description = application.description;
            }
            if ((application.version != null) || copyNulls) {
                this.version = application.version;
            }
            if ((application.isDefault != null) || copyNulls) {
                this.isDefault = application.isDefault;
            }
            
            if ((application.templatePK != null) || copyNulls){
                this.templatePK = application.templatePK;
            }
            
            if ((application.typePk != null) || copyNulls){
                this.typePk = application.typePk;
            }
            
            if ((application.isInBand != null) || copyNulls){
                this.isInBand = application.isInBand;
            }
        }
    }

    /*************
     * @return the isDefault
     **************/
    
    public Boolean getIsDefault() {

        return isDefault;
    }

    /*****************
     * @param isDefault the isDefault to set
     ******************/
    
    public void setIsDefault(Boolean isDefault) {

        this.isDefault = isDefault;
    }

}
