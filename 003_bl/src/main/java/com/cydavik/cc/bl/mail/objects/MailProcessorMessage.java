package com.cydavik.cc.bl.mail.objects;

import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

/**
 * Represents a mail message throughout its course.
 * 
 */
public class MailProcessorMessage implements Serializable, Cloneable {
	protected static final String CHARSET = "UTF-8";
	public static final String HDR_CC_NOTIFICATION = "CC notification";
	public static final String HDR_USER_LOCKOUT_MESSAGE = "lockout";
	public static final String HDR_REPORT_MESSAGE = "report";
	public static final String HDR_SCHED_JOB_EXECUTED_MESSAGE = "scheduled task execution";
	public static final String HDR_CC_RESENDING_TASK_ID = "cctask_id";
	public static final String HDR_CC_LOCKED_USER = "User";
	public static final String HDR_CC_LOCKED_USER_FULLNAME = "Full name";
	public static final String HDR_CC_RESENDABLE = "resendable";
	
	
	protected Address[] replyTo;
	protected Date sentDate;
	protected String content;
	protected String contentType;
	/**
	 * LinkedHashMap keeps headers in insertion order, so toMimeMessage writes them in the order
	 * they were first added.
	 */
	protected LinkedHashMap headers = new LinkedHashMap();
	protected Hashtable recipients = new Hashtable();
	protected String subject;
	protected Vector from;
	protected String attachmentId;
	protected Boolean resendable;
	protected TaskPK ressendableTaskPK;
	
	private String personalName;
	
	private static final long serialVersionUID = 137240523371740084L;
	
	/**
	 * New messages start as resendable.
	 */
	public MailProcessorMessage( ) {
		this.setResendable(Boolean.TRUE);
	}
	
	/**
	 * Set the reply-to addresses for this message.
	 * If <code>addresses</code> is null, no reply-to 
	 * addresses are set on the MimeMessage. 
	 * @see  javax.mail.Message
	 * @param addresses	array of reply-to addresses		
	 */
	public void setReplyTo( Address[] addresses ) {
		replyTo = addresses;
	}
	
	/**
	 * Set the Date this message was sent. 
	 * If <code>date</code> is null, the current time is used when the MimeMessage is built. 
	 * @see  javax.mail.Message
	 * @param date		timestamp
	 */
	public void setSentDate( Date date ) {
		sentDate = date;
	}

	/**
	 * Sets the subject of this message. 
	 * If the subject contains non-US-ASCII characters, it will be encoded
	 * as UTF-8 when the MimeMessage is built. If the subject contains only 
	 * US-ASCII characters, no encoding is done and it is used as-is. 
	 *
	 * @see  javax.mail.Message
	 * @param subject	Subject
	 */
	public void setSubject( String subject ) {
		this.subject = subject;
	}
	
	/**
	 * Set the recipients of the specified type, skipping duplicates.
	 * If <code>type</code> or <code>addresses</code> is null,
	 * nothing is changed.
	 * @see  javax.mail.Message
 	 * @param type the recipient type
	 * @param addresses array of addresses
	 */
	public synchronized void setRecipients(Message.RecipientType type, Address[] addresses) {
		// The old recipients of this type are replaced; duplicates inside the given array are
		// dropped, keeping the first.
		if( type == null || addresses == null) {
			return;
		}
		
		Vector values = new Vector();
		for( int i=0;i<addresses.length;++i ) {
			if(!values.contains(addresses[i])) {
				values.add( addresses[i] );
			}
		}
		recipients.put(type, values );
	}
	
	/**
	 * Replace all recipients with the single address of the specified type. 
	 * @see  javax.mail.Message
	 * @param type the recipient type
	 * @param address Address
	 */
	public synchronized void setRecipient(Message.RecipientType type, Address address) {
		if( type == null || address == null ) {
			return;
		}
		
		Vector values = new Vector();
		values.add(address);
		// All recipient types are cleared, not just the given one.
		recipients = new Hashtable();
		recipients.put(type,values);
	}
	
	/**
	 * Add the specified addresses to the previously specified
	 * recipients of the given type.
	 * @see  javax.mail.Message
	 * @param type the recipient type
	 * @param addresses array of Address
	 */
	public synchronized void addRecipients(Message.RecipientType type, Address[] addresses) {
		if( type == null || addresses == null) {
			return;
		}
		
		// Vectors stored per type are changed in place; arrays returned by getRecipients are
		// copies and do not share them.
		Vector values = (Vector)recipients.get(type);
		if( values != null ) {
			//the type is already registered then just add the new addresses
			for( int i=0;i<addresses.length;++i ) {
				if(!values.contains(addresses[i])) {
					values.add( addresses[i] );
				}
			}
		} else { //does not exist then create a new vector with these addresses
			values = new Vector();
			for( int i=0;i<addresses.length;++i ) {
				if(!values.contains(addresses[i])) {
					values.add( addresses[i] );
				}
			}
			recipients.put(type, values);
		}

	}

	/**
	 * Add a recipient of the specified type. The existing
	 * set of recipients will be retained, and <code>address</code>
	 * will be added to the set of current recipients.
	 * @see  javax.mail.Message
	 * @param type the recipient type
	 * @param address address to add
	 */
	public void addRecipient(Message.RecipientType type, Address address) {
		if( type == null || address == null ) {
			return;
		}
		
		Vector values = (Vector)recipients.get(type);
		if( values != null ) {
			//the type is already registered then just add the single address
			if( !values.contains( address ) ) {
				values.add( address );
			}
		} else { //does not exist then create a new vector with only this address
			values = new Vector();
			// The new vector is empty, so this check always passes.
			if( !values.contains( address ) ) {
				values.add( address );
			}
			recipients.put(type, values);
		}
	}
	
	/**
	 * Replace the "From" addresses of this message with the given address.
	 * A null <code>address</code> is ignored.
	 * @see  javax.mail.Message
	 * @param address to add
	 */
	public void setFrom(Address address) {
		if( address == null ) { 
			return;
		}

		// The Vector is kept and cleared rather than replaced, so exactly one From address
		// remains.
		if( from == null ) {
			from = new Vector();
		} else {
			from.clear();
		}
		
		//only one so add
		from.add( address );
	}

	/**
	 * Add an address to the "From" addresses of this message.
	 * A null <code>address</code> is ignored. 
	 * @see  javax.mail.Message
	 * @param address to add
	 */
	public void addFrom(Address address) {
		if( address == null ) {
			return;
		}

		if( from == null ) {
			from = new Vector();
		}

		// Duplicates are not filtered here, unlike the recipient methods.
		from.add( address );
	}
	
	/**
	 * get Subject
	 * @return subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * Get the timestamp for this message
	 * @return timestamp
	 */
	public Date getSentDate() {
		return sentDate;
	}

	/**
	 * Return the array of reply-to addresses, or null
	 * if none were set.
	 * @return reply-to addresses 
	 */
	public Address[] getReplyTo() {
		return replyTo;
	}
	
	/**
	 * Get the recipients of the specified type.
	 * Return an array of Addresses. If no addresses
	 * of the specified type are set, a zero-length
	 * array is returned.
	 * 
	 * @param type		recipient type
	 * @return the corresponding addresses
	 */
	public Address[] getRecipients(Message.RecipientType type) {
		Vector values =(Vector)recipients.get(type);
		if( values != null ) {
			return (Address[])values.toArray(new Address[0]);
		}
		return new Address[0];
	}
	
	/**
	 * Get the "From" addresses of this message.
	 * If none are set, a zero-length array is returned. 
	 * @see  javax.mail.Message
	 * @return "from"
	 */
	public Address[] getFrom() {
		if( from != null ) {
			return (Address[])from.toArray( new Address[0] );
		}
		return new Address[0];
	}

	/**
	 * Returns all the recipient addresses for the message.
	 * This is the union of the addresses of all recipient types.
	 * Returns a zero-length array if no recipient addresses are set.
	 * @return recipients
	 */
	public Address[] getAllRecipients() {
		// Addresses are merged across types without repeats, keeping first-seen order; for example
		// TO {a,b} and CC {b,c} give {a,b,c} in whichever order the Hashtable yields the types.
		Collection values = recipients.values();
		Iterator iterator = values.iterator();
		Vector result = new Vector();
		while(iterator.hasNext()) {
			Vector vector = (Vector)iterator.next();
			for(int i=0;i<vector.size();++i) {
				if( !result.contains( vector.get(i) ) ) {
					result.add( vector.get(i) );
				}
			}
		}
		return (Address[])result.toArray(new Address[0]);
	}
	
	/**
	 * Get all header names.
	 * @see  javax.mail.Message
	 * @return Set collection of Strings
	 */
	public Set getHeaderNames() {
		// The live key set is returned, so removing a name from it removes the header.
		return headers.keySet();
	}
	
	/**
	 * Get matching header values.
	 * @see  javax.mail.Message
	 * @param headerName
	 * @return Enumeration of String
	 */
	public Enumeration getHeaderValues(String headerName) {
		Vector values =(Vector)headers.get(headerName);
		if( values != null ) {
			return values.elements();
		}
		return new Vector().elements();
	}
	
	/**
	 * Add this value to the existing values for this
	 * header_name.  
	 * @see  javax.mail.Message
	 * @param headerName
	 * @param headerValue
	 */
	public synchronized void addHeader(String headerName, String headerValue) {
		
		if( headerName == null || headerValue == null) {
			return;
		}
		
		Vector values =(Vector)headers.get(headerName);
		if( values != null ) {
			values.add(headerValue);
		} else {
			values = new Vector();
			values.add(headerValue);
			headers.put(headerName, values);
		}
	}
	
	/**
	 * Set the specified header. 
	 * This method replaces all existing values of this 
	 * header with the new value. 
	 * @see  javax.mail.Message
	 * @param headerName
	 * @param headerValue
	 */
	public synchronized void setHeader(String headerName, String headerValue) {
		
		if( headerName == null || headerValue == null ) {
			return;
		}

		Vector values = new Vector();
		values.add(headerValue);
		headers.put(headerName, values);
	}

	/**
	 * Remove all headers with this name.
	 * @see  javax.mail.Message
	 * @param headerName
	 */
	public synchronized void removeHeader(String headerName) {
		if (headerName == null) {
			return;
		}
		headers.remove(headerName);
	}

	/**
	 * Get the content for this message. 
	 * @see  javax.mail.Message
	 * @return String
	 */
	public String getContent() {
		return content;
	}

	
	public String getContentType() {
		return contentType;
	}

	/**
	 * Set the content of this message and its MIME type.  
	 * @see  javax.mail.Message
	 * @param content
	 * @param contentType
	 */
	public void setContent(String content, String contentType) {
		this.content = content;
		this.contentType = contentType;
	}

	/**
	 * Set the content of this message as plain text.   
	 * @see  javax.mail.Message
	 * @param content
	 */
	public void setContent(String content) {
		setContent(content, "text/plain");
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(String attachmentId) {
		this.attachmentId = attachmentId;
	}

	/**
	 * Convert from MailProcessorMessage to MimeMessage
	 * @param session
	 * @return MimeMessage
	 * @throws MessagingException
	 */
	public MimeMessage toMimeMessage(Session session ) throws MessagingException {
		MimeMessage message = new MimeMessage( session );

		//add headers
		Set headerNames = getHeaderNames();
		Iterator iter = headerNames.iterator();
		while( iter.hasNext() ) {
			String headerName = (String)iter.next();
			Enumeration headerValues = getHeaderValues( headerName );
			while( headerValues.hasMoreElements() ) {
				String headerValue = (String)headerValues.nextElement();
				try {
					// Names and values are encoded as UTF-8 words where needed; on failure this
					// falls back to the platform default charset, and if that fails too the header
					// is silently skipped.
					message.addHeader( MimeUtility.encodeText( headerName, MimeUtility.mimeCharset( CHARSET ), null ), MimeUtility.encodeText( headerValue, MimeUtility.mimeCharset( CHARSET ), null ) );
				} catch (UnsupportedEncodingException e) {
					try {
						message.addHeader( MimeUtility.encodeText( headerName ), MimeUtility.encodeText( headerValue ) );
					} catch (UnsupportedEncodingException e1) {
					}
				}
			}
		}
		
		//add recipients
		Address[] to = getRecipients( Message.RecipientType.TO );
		// getRecipients never returns null, so this check is always true; an empty array adds no
		// recipients.
		if( to != null )  {
			for( int i=0;i<to.length;++i ) {
				if( to[i] instanceof InternetAddress ) {
					InternetAddress toAsInternetAddress = (InternetAddress)to[i];
					String personal = toAsInternetAddress.getPersonal();
					try {
						// Setting the personal name again with UTF-8 makes the display name encode
						// in that charset; the address objects themselves are changed, so the
						// caller's instances are changed as well.
						toAsInternetAddress.setPersonal(personal, javax.mail.internet.MimeUtility.mimeCharset(CHARSET));
					} catch (UnsupportedEncodingException e) {}
				}
			}
			message.addRecipients(Message.RecipientType.TO, to);
		}
			
		Address[] cc = getRecipients( Message.RecipientType.CC );
		if( cc != null )  {
			for( int i=0;i<cc.length;++i ) {
				if( cc[i] instanceof InternetAddress ) {
					InternetAddress toAsInternetAddress = (InternetAddress)cc[i];
					String personal = toAsInternetAddress.getPersonal();
					try {
						toAsInternetAddress.setPersonal(personal, javax.mail.internet.MimeUtility.mimeCharset(CHARSET));
					} catch (UnsupportedEncodingException e) {}
				}
			}				
			message.addRecipients(Message.RecipientType.CC, cc);
		}

		Address[] bcc = getRecipients( Message.RecipientType.BCC );
		if( bcc != null )  {
			for( int i=0;i<bcc.length;++i ) {
				if( bcc[i] instanceof InternetAddress ) {
					InternetAddress toAsInternetAddress = (InternetAddress)bcc[i];
					String personal = toAsInternetAddress.getPersonal();
					try {
						toAsInternetAddress.setPersonal(personal, javax.mail.internet.MimeUtility.mimeCharset(CHARSET));
					} catch (UnsupportedEncodingException e) {}
				}
			}
			message.addRecipients(Message.RecipientType.BCC, bcc);
		}

		//add subject and encode it as needed
		if( subject != null ) {
			try {
				// "Q" encoding keeps an ASCII-only subject readable; on failure the subject is
				// left unset.
				message.setSubject(MimeUtility.encodeText(subject, CHARSET, "Q"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if( message.getHeader("Subject")==null ) {
			//empty subject header
			message.setSubject("");
		}

		if( replyTo != null ) {
			for( int i=0;i<replyTo.length;++i ) {
				if( replyTo[i] instanceof InternetAddress ) {
					InternetAddress toAsInternetAddress = (InternetAddress)replyTo[i];
					String personal = toAsInternetAddress.getPersonal();
					try {	
						toAsInternetAddress.setPersonal(personal, javax.mail.internet.MimeUtility.mimeCharset(CHARSET));
					} catch (UnsupportedEncodingException e) {}
				}
			}
			message.setReplyTo( replyTo );
		}
		
		if( sentDate != null ) {
			message.setSentDate( sentDate );
		} else {
			message.setSentDate( Calendar.getInstance().getTime() );
		}
		

		Address[] fromAddress = getFrom();
		if( fromAddress != null && fromAddress.length > 0 ) {
			for( int i=0;i<fromAddress.length;++i ) {
				if( fromAddress[i] instanceof InternetAddress ) {
					InternetAddress fromAsInternetAddress = (InternetAddress)fromAddress[i];
					String personal = fromAsInternetAddress.getPersonal();
					// A From address without a display name takes personalName, which may itself
					// be null.
					if( personal == null ) {
						personal = this.personalName;
					}
					try {
						fromAsInternetAddress.setPersonal(personal, javax.mail.internet.MimeUtility.mimeCharset(CHARSET));
					} catch (UnsupportedEncodingException e) {}
				}
			}
			message.addFrom( fromAddress );
		} else if( message.getHeader("From") == null ) {
			//use the default from address of the session
			message.setFrom();
		}
		
		if( content != null ) {
			
			if( contentType != null ) {
				// Only text types get their charset replaced; other types are passed through
				// unchanged.
				if( contentType.startsWith("text/") ) {
					//check for text parts with charsets, to avoid character set conversion issues
					//remove existing character set information
					String baseAndSubType = contentType.trim();
					// The type is cut at the first space, tab or ';', so "text/html;
					// charset=ISO-8859-1" becomes "text/html; charset=UTF-8".
					int indexOfSpace = baseAndSubType.indexOf(' ');
					if( indexOfSpace >0 ) {
						baseAndSubType = baseAndSubType.substring( 0,  indexOfSpace);
					}
					indexOfSpace = baseAndSubType.indexOf('\t');
					if( indexOfSpace >0 ) {
						baseAndSubType = baseAndSubType.substring( 0,  indexOfSpace);
					}
					int indexOfSemiColon = baseAndSubType.indexOf(';');
					if( indexOfSemiColon > 0 ) {
						baseAndSubType = baseAndSubType.substring(0, indexOfSemiColon);
					}

					baseAndSubType = baseAndSubType.trim();
					// Reached only if the type is blank after cutting, for example "text/"
					// followed by whitespace can still leave "text/", so this branch holds for an
					// empty base and falls back to text/html.
					if( baseAndSubType.length() == 0 ) {
						//no content type given
						//default back to text/html
						contentType = "text/html" + "; charset=" + CHARSET;
					} else {
						contentType = baseAndSubType + "; charset=" + CHARSET;
					}
					String contentInDefCharset = content;
					try {
						// The round trip through UTF-8 bytes leaves valid text unchanged; unpaired
						// surrogates become replacement characters.
						contentInDefCharset = new String(content.getBytes(CHARSET), CHARSET);
					} catch (UnsupportedEncodingException e) {
					}
					message.setContent(contentInDefCharset, contentType);
				} else {
					message.setContent(content, contentType);
				}
			} else {
				String contentInDefCharset = content;
				try {
					contentInDefCharset = new String(content.getBytes(CHARSET), CHARSET);
				} catch (UnsupportedEncodingException e) {
				}
				// Content without a type is sent as UTF-8 plain text.
				message.setContent(contentInDefCharset, "text/plain; charset=" + CHARSET);
			}
		} else {
			// A single space is used so the message still has a text body when no content was set.
			message.setContent(" ", "text/plain");
		}
		
		return message;
	}
	
	/**
	 * Debug dump of the message; header lines are encoded as in toMimeMessage, and the rest is
	 * printed raw.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer( 1024 );
		//add headers
		result.append("begin message \n" );
		Set headerNames = getHeaderNames();
		Iterator iter = headerNames.iterator();
		while( iter.hasNext() ) {
			String headerName = (String)iter.next();
			Enumeration headerValues = getHeaderValues( headerName );
			while( headerValues.hasMoreElements() ) {
				String headerValue = (String)headerValues.nextElement();
				result.append("begin message headers \n" );
				try {
					result.append( MimeUtility.encodeText( headerName, MimeUtility.mimeCharset( CHARSET ), null ) );
					result.append( "=" );
					result.append( MimeUtility.encodeText( headerValue, MimeUtility.mimeCharset( CHARSET ), null ) + "\n");
				} catch (UnsupportedEncodingException e) {
					try {
						result.append( MimeUtility.encodeText( headerName ) );
						result.append( "=" );
						result.append( MimeUtility.encodeText( headerValue ) + "\n");
					} catch (UnsupportedEncodingException e1) {
					}
				}
				result.append("end message headers \n" );
			}
		}
		
		//add recipients
		Address[] to = getRecipients( Message.RecipientType.TO );
		if( to != null )  {
			for( int i=0;i<to.length;++i ) {
				result.append( "to=" + to[i] + "\n" );
			}
		}
			
		Address[] cc = getRecipients( Message.RecipientType.CC );
		if( cc != null )  {
			for( int i=0;i<cc.length;++i ) {
				result.append( "cc=" + cc[i] + "\n" );
			}				
		}

		Address[] bcc = getRecipients( Message.RecipientType.BCC );
		if( bcc != null )  {
			for( int i=0;i<bcc.length;++i ) {
				result.append( "bcc=" + bcc[i] + "\n" );
			}
		}

		if( subject != null ) {
			result.append( "subject=" + subject + "\n" );
		}

		if( replyTo != null ) {
			for( int i=0;i<replyTo.length;++i ) {
				result.append( "replyTo=" + replyTo[i] + "\n" );
			}
		}
		
		if( sentDate != null ) {
			result.append( "sentDate=" + sentDate + "\n" );
		}
		

		Address[] fromAddress = getFrom();
		if( fromAddress != null ) {
			for( int i=0;i<fromAddress.length;++i ) {
				result.append( "from=" + fromAddress[i] + "\n" );
			}
		}
		
		if( content != null ) {
			result.append("begin message content\n" );
			try {
				result.append( new String( content.getBytes(CHARSET), CHARSET ) );
			} catch (UnsupportedEncodingException e) {
			}
			result.append("end message content\n" );
		}
		
		return result.toString();
	}
		
	/**
	 * Only attachment id, sent date, subject, content and the first From address are copied;
	 * recipients, headers, reply-to and the resend fields are not. The From list must not be
	 * empty, or from[0] throws.
	 */
	public MailProcessorMessage copyMessage(MailProcessorMessage clonedMessage) {
		clonedMessage.setAttachmentId(this.getAttachmentId());
		clonedMessage.setSentDate(this.getSentDate());
		clonedMessage.setSubject( this.getSubject() );
		clonedMessage.setContent( this.getContent(), this.getContentType() );
		Address[] from = this.getFrom();
		// setFrom replaces any From addresses already set on the target.
		clonedMessage.setFrom( from[0] );
		
		return clonedMessage;
	}

	/**
	 * @return whether the associated mail contains all information to be resent at a later time
	 */
	public Boolean getResendable() {
		return resendable;
	}

	public void setResendable(Boolean resendable) {
		this.resendable = resendable;
	}

	/**
	 * @return primary key of the task which created the mail
	 */
	public TaskPK getRessendableTaskPK() {
		return ressendableTaskPK;
	}

	public void setRessendableTaskPK(TaskPK ressendableTaskPK) {
		this.ressendableTaskPK = ressendableTaskPK;
	}

	/**
	 * @return the personalName
	 */
	public String getPersonalName() {
		return personalName;
	}

	/**
	 * @param personalName the personalName to set
	 */
	public void setPersonalName(String personalName) {
		this.personalName = personalName;
	}
}
