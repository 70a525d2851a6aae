/*
 * Encrypts String query parameters with the value of the "key" property captured in init. Each
 * format call builds a new EncryptDecryptUtil from that key and returns what its encrypt method
 * gives back. init must run before format; otherwise key stays null and format throws. Null input
 * returns null, non-String input throws, and each checked exception caught from the util is
 * rethrown wrapped in QueryFormatterException with the original as cause. Reading the value back
 * with StringDecryptFormatter needs that formatter set up with the same "key" value.
 */
package com.cydavik.cc.bl.query.formatter;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.EncryptDecryptUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 
 * String Encryption Formatter:
 * 
 * Encrypts an input String using a user key.  Input field must be String object.  To retrieve
 * the data in original string format, use the decryption formatter.  This formatter requires a user
 * key set in the initial properties with the 'key' parameter in the properties.
 * 
 */
public class StringEncryptFormatter implements QueryParamFormatter {
	/**
	 * Raw "key" property value; null when the property is absent or init has not run.
	 */
	private String key;
	private static final long serialVersionUID = 3276294370436734206L;

	@Override
	public void init( final Properties environment ) {
        // environment must not be null; a missing "key" entry leaves key null, which format turns
        // into an error.
        key = environment.getProperty( "key" );
	}

	@Override
    public Object format(Object param) throws QueryFormatterException {
		// Null passes through before any type or key check, so it never needs a key.
		if ( param == null ) return null;
		if ( !(param instanceof String) ) {
			throw new QueryFormatterException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.StringEncryptFormatter.EXCEPTION_UNABLE_TO_HANDLE_QUERY_PARAM_FORMATTING"));
		}
		EncryptDecryptUtil util;
		// The key is checked per call, so a missing key fails only when a non-null String arrives.
		if ( key != null ) {
			try {
				// Nothing is cached; each call builds its own util from the key.
				util = new EncryptDecryptUtil(key);
				return util.encrypt((String) param);
			} catch (BadPaddingException e) {
				// Every catch wraps the exception unchanged as the cause, so callers only handle
				// QueryFormatterException.
				throw new QueryFormatterException(e);
			} catch (IllegalBlockSizeException e) {
				throw new QueryFormatterException(e);
			} catch (UnsupportedEncodingException e) {
				throw new QueryFormatterException(e);
			} catch (IOException e) {
				throw new QueryFormatterException(e);
			} catch (InvalidAlgorithmParameterException e) {
				throw new QueryFormatterException(e);
			} catch (InvalidKeySpecException e) {
				throw new QueryFormatterException(e);
			} catch (NoSuchPaddingException e) {
				throw new QueryFormatterException(e);
			} catch (NoSuchAlgorithmException e) {
				throw new QueryFormatterException(e);
			} catch (InvalidKeyException e) {
				throw new QueryFormatterException(e);
			}
		} else {
			throw new QueryFormatterException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.StringEncryptFormatter.EXCEPTION_KEY_INIT_PROPERTY_IS_NOT_FOUND_FOR_THIS_FORMATTER"));
		}
	}

}
