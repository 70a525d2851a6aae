package com.cydavik.cc.bl.exceptions;

/**
 * {@link ApplicationException} - To be used for all general application errors.
 *                  Can be nested to preserve root cause.
 * <br/><br/>
 *
 */
public class ApplicationException extends Exception
{
	/**
	 * Generated serial version uid
	 */
	private static final long serialVersionUID = -609345273772486328L;

	/**
	 * The Throwable that caused this Exception
	 */
	protected Throwable throwable;

	/**
	 * Constructor that gets message associated with exception.
	 * @param message
	 */

	public ApplicationException(String message) {

		this(message, null);
	}


	/**
	 * Constructor that gets the throwable that caused this.
	 * @param throwable
	 */

	public ApplicationException(Throwable throwable) {

		// throwable must not be null, because its message is read before delegating. The new
		// exception takes the cause's message.
		this(throwable.getMessage(), throwable);
	}


	/**
	 * Constructor that gets the message associated with the exception and the root cause.
	 * @param message
	 * @param throwable
	 */
	public ApplicationException(String message, Throwable throwable) {

		// The cause is kept in the throwable field, not passed to super. getCause is overridden
		// below, so standard stack traces still show it.
		super(message);
		this.throwable = throwable;
	}


	/**
	 * Method to get the caught exception. The exception could be caught and nested
	 * in one instance of the class and the instance itself can be caught and nested
	 * in another instance. This is just a one level of retrieval of nested exception.
	 * @return Returns the Throwable.
	 */

	public Throwable getNestedThrowable() {

		return throwable;
	}



	/**
	 * Method to return the nested Throwable that is assignable from the given class.
	 * If there was no Throwable nested to begin with, null is returned.
	 * If none of the nested Throwable is assignable to the given class, null is returned.
	 * <p>
	 * The instance of this class could be nested in multiple levels and the desired
	 * nested exception may be several levels deep. This method will walk
	 * through the nested Throwable to find the one assignable to the given class.
	 *
	 * @param exceptionClass
	 * @return The nested Throwable that is assignable to the given class. Else null.
	 */

    public Throwable getNestedThrowableAssignableFrom(Class exceptionClass) {

    	Throwable lastThrowable = this.throwable;
    	while (lastThrowable != null)
    	{
    	    // Matches the class or any subclass. The search starts at the nested throwable, never
    	    // this exception, and descends only through ApplicationException links. A non-matching
    	    // throwable of another type ends it with null.
    	    if (exceptionClass.isAssignableFrom(lastThrowable.getClass()))
    	    {
    	    	return lastThrowable;
    	    }
    	    if (! (lastThrowable instanceof ApplicationException))
    	    {
    	    	return null;
    	    }
    	    lastThrowable = ((ApplicationException)lastThrowable).getNestedThrowable();
    	}
    	return null;
	}


    /**
     * Method to return the nest Throwable of the class specified.
     * @param exceptionClass The Throwable that should be searched for.
     * @return The Throwable that matches, else null.
     */

    public Throwable getNestedThrowable(Class exceptionClass)
    {
    	Throwable lastThrowable = this.throwable;
    	while (lastThrowable != null)
    	{
    	    // Exact class match only, so subclasses are not found. Same descent rule as the method
    	    // above.
    	    if (exceptionClass.equals(lastThrowable.getClass()))
    	    {
    	    	return lastThrowable;
    	    }
    	    if (! (lastThrowable instanceof ApplicationException))
    	    {
    	    	return null;
    	    }
    	    lastThrowable = ((ApplicationException)lastThrowable).getNestedThrowable();
    	}
    	return null;
	}


	/**
	 * Method to return the throwable that caused this Exception.
	 * Equivalent to getNestedThrowable.
	 * @return Returns the Throwable.
	 */

	public Throwable getCause()
	{
		// Returns the field set in the constructor, so the cause chain printed by printStackTrace
		// follows it.
		return throwable;
	}


	 /** Method to write the object into a string.
	  *
	  * @return The object in a string.
	  */

	 public String toString()
	 {
		 // Format: "Exception <class name> Message=<message> Throwable=<nested throwable or
		 // null>".
		 StringBuilder ret = new StringBuilder();
		 ret.append("Exception ").append(this.getClass().getName()).append(" Message=").append(getMessage()).
		    append(" Throwable=").append(throwable);

		 return ret.toString();
	 }

}
