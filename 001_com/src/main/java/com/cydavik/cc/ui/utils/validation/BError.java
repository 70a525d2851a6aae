package com.cydavik.cc.ui.utils.validation;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * Class that encapsulate error information.
 *
 *
 */
public class BError implements Comparable{

    /**
     * Lower value means higher priority; compareTo puts ERROR before WARNING.
     */
    private static final int ERROR = 1; //Higher priority value
    private static final int WARNING = 2; //Lower priority value

    private int errorType = ERROR; // Default type is Error

    // Allow storing of arbitrary data.
    private Hashtable clientProperties;


    private String errorMessage;

    /**
     * Constructor that builds an error object with no error message.
     * This constructor also builds a instance with the error type set to ERROR.
     */
    public BError(){
        this("");
    }
    /**
     * Constructor that builds an error object with the provided error message.
     * This constructor also builds a instance with the error type set to ERROR.
     */
    public BError(String errorMessage){
        super();
        this.errorMessage = errorMessage;
    }
    /**
     * Get the current error message associated with this error.
     *
     * @return Error message associated with this error.
     */
    public String getErrorMessage() {
        return errorMessage;
    }
    /**
     * Sets an error message for this error object
     *
     * @param errorMessage Error message associated with this error.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }



    /**
     * Associates the specified value with the specified key in this BError object.
     * If the BError object previously contained a mapping for the
     * key, the old value is replaced.
     *
     * @param key key with which the specified value is to be associated.
     * @param value value to be associated with the specified key.
     */
    public void putClientProperty( Object key, Object value ) {

        // A null value clears any existing mapping for the key; Hashtable.put would
        // throw on a null value.
        if ( value == null ){
            // Adding a client property with null value would cause the creation of the underlying
            // hash. Because of this, there is no point in adding such property.
            if ( clientProperties != null ) {
                clientProperties.remove( key );
            }
            return;
        }

        getClientProperties().put( key, value );

    }


    /**
     * Lazy load on the client properties hash.
     *
     * @return map of client properties.
     */
    private Dictionary getClientProperties() {

        if ( clientProperties == null ) {
            // Small initial capacity because few properties are expected.
            clientProperties = new Hashtable(2);
        }

        return clientProperties;
    }

    /**
     * Returns the value to which the specified key is mapped in this hashtable.
     *
     * @param key a key in the hashtable.
     * @return the value to which the key is mapped in this hashtable;
     *         null if the key is not mapped to any value in this hashtable.
     */
    public final Object getClientProperty( Object key ) {
        // Avoids creating the table just to read from it.
        if ( clientProperties == null ) {
            return null;
        }

        return getClientProperties().get(key);
    }

    /**
     * Returns one of the error type constants. See {@link #setErrorType(int)}
     *
     * @return error type of this error object.
     */
    protected int getErrorType(){
        return this.errorType;
    }

    /**
     * Sets the error type of this error.
     *
     * @param errorType new error type
     */
    protected void setErrorType(int errorType){
        this.errorType = errorType;
    }
    /**
     * Set this error to be a warning.
     */
    public void setWarning(){
        setErrorType(WARNING);
    }
    /**
     * Set this error to be an error (default).
     */
    public void setError(){
        setErrorType(ERROR);
    }
    /**
     * Returns true if the error is currently a warning
     *
     * @return true if error is a warning, false
     * otherwise
     */
    public boolean isWarning(){
        return getErrorType() == WARNING;
    }
    /**
     * Returns true if the error is currently an error
     *
     * @return true if error is an error, false otherwise
     */
    public boolean isError(){
        return getErrorType() == ERROR;
    }
    /**
     * Allows the comparision of this error object to another BError
     * object. The error type has more priority, meaning that an
     * ErrorList sorted using this method would yield the errors first
     * and warnings second.
     */
    public int compareTo(Object o) {
        if ( o == null ){
            throw new IllegalArgumentException("argument can not be null");
        }else if ( ! (o instanceof BError) ){
            throw new IllegalArgumentException("argument must be of type: "+BError.class);
        }

        BError otherError = (BError)o;

        // Only the error type is checked, the error message is not compared.

        int thisErrorType = getErrorType();
        int otherErrorType = otherError.getErrorType();

        if ( thisErrorType == otherErrorType ){
            return 0;
        }else{
            if ( this.isError() ){
                return -1;
            }else{
                return 1;
            }
        }
    }

}
