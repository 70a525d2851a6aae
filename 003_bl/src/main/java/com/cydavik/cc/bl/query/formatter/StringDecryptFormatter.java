/*
 * Decrypts String query parameters with the value of the "key" property captured in init. Each
 * format call builds a new EncryptDecryptUtil from that key and returns what its decrypt method
 * gives back. init must run before format; otherwise key stays null and format throws instead of
 * decrypting. Null input returns null, non-String input throws, and each checked exception caught
 * from the util is rethrown wrapped in QueryFormatterException with the original as its cause.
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
 * String Decryption Formatter:
 * 
 * Decrypts an input String using the user key set in the 'key' property.
 * Input field must be String object.  Also, the user key must also be the same key used to encrypt
 * the data.
 * 
 */
public class StringDecryptFormatter implements QueryParamFormatter {
	/**
	 * Raw "key" property value; null when the property is absent or init has not run.
	 */
	private String key;
	private static final long serialVersionUID = -6374526420103794574L;

    @Override
    public void init(final Properties environment) {
		// environment must not be null here; a missing "key" entry leaves key null, which format
		// reports as an error.
		key =  environment.getProperty("key");
	}

    @Override
    public Object format(Object param) throws QueryFormatterException {
		// Null is handled before the type and key checks, so a null parameter returns null even
		// when no key was set.
		if ( param == null ) return null;
		if ( !(param instanceof String) ) {
			throw new QueryFormatterException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.StringDecryptFormatter.EXCEPTION_UNABLE_TO_HANDLE_QUERY_PARAM_FORMATTING"));
		}
		EncryptDecryptUtil util;
		// The key is checked on each call rather than in init, so a missing key only fails once a
		// non-null String is formatted.
		if ( key != null ) {
			try {
				// No util is kept between calls; each format builds its own from the current key.
				util = new EncryptDecryptUtil(key);
				return util.decrypt((String) param);
			} catch (BadPaddingException e) {
				// Every catch below wraps the exception the same way, so callers only need to
				// handle QueryFormatterException and can read the cause.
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
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.StringDecryptFormatter.EXCEPTION_KEY_INIT_PROPERTY_IS_NOT_FOUND_FOR_THIS_FORMATTER"));
		}
	}

}
