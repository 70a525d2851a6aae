/*
 * Hashes passwords as the Base64 text of an MD5 digest and verifies them by hashing again and
 * comparing the strings. It also builds random passwords and user names from a shared
 * SecureRandom. verifyPassword expects originalPassword to be a value produced earlier by
 * encryptPassword.
 */
package com.cydavik.cc.bl.util;

import com.cydavik.cc.bl.users.exceptions.UserPasswordEncryptionFailedException;
import com.cydavik.cc.bl.users.exceptions.UserPasswordVerificationFailedException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Utility for generating password hash of an string.
 *
 */

public class PasswordUtil {
	/**
	 * One shared generator, used by both generateRandomString and generateRandomInt.
	 */
	private static Random random = new SecureRandom();
	
	/**
	 * With no argument or several, it prints a message and the hash of a fixed placeholder. With
	 * exactly one argument it prints that argument's hash.
	 */
	public static void main(String[] args) throws UserPasswordEncryptionFailedException {
		if ( args.length != 1 ) {
			System.out.println(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.util.PasswordUtil.LOG_USE_PROGRAM_PASSWORD")); //$NON-NLS-1$
			String result = encryptPassword("CHANGE_ME"); //$NON-NLS-1$
			System.out.println(result);
			return;
		}
		System.out.println(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.util.PasswordUtil.LOG_ENCRYPT_PASSWORD_IS", new String[]{encryptPassword(args[0])})); //$NON-NLS-1$
	}
    
    public static String encryptPassword(String password) throws UserPasswordEncryptionFailedException {
    
    	// A null password hashes to null. verifyPassword relies on this when the stored value is
    	// null.
    	if (password == null) {
            return null;
        }
    
	    try {
	        MessageDigest messageDigest = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
	        
	        StringBuffer digest = new StringBuffer();	        
	        byte[] salt = new byte[0];	     // there is no salt           
	        messageDigest.reset();
	        // getBytes() uses the platform default charset, so non-ASCII passwords hash
	        // consistently only under the same default.
	        messageDigest.update(password.getBytes());
	        messageDigest.update(salt);	        
	        byte[] pwhash = messageDigest.digest();
	        // The salt is empty, so the concatenation is just the digest bytes.
	        digest.append(Base64.encode(concatenate(pwhash, salt)));
	        return digest.toString();
	         
	    }
	    catch (NoSuchAlgorithmException e) {
	        throw new UserPasswordEncryptionFailedException(e);
	    }                   
	} 
    
    public static void verifyPassword(String originalPassword, String password) throws UserPasswordVerificationFailedException {
    	
    	// A null stored hash accepts only a null password. Any non-null password is rejected.
    	if (originalPassword == null) {    		
    		if (password != null) {    	    	
    			throw new UserPasswordVerificationFailedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.util.PasswordUtil.EXCEPTION_PASSWORD_VERIFICATION_FAILED")); //$NON-NLS-1$
            }
    		return;
        }
    	
    	try {
    		String newHashedPassword = encryptPassword(password);
    	    		    	    	
    		// A null password hashes to null here, so it never equals a non-null stored hash and
    		// is rejected.
    		if (!originalPassword.equals(newHashedPassword)) {
    			 throw new UserPasswordVerificationFailedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.util.PasswordUtil.EXCEPTION_PASSWORD_VERIFICATION_FAILED")); //$NON-NLS-1$
    		}
    		
    	}    	
    	catch (UserPasswordEncryptionFailedException e) {
            throw new UserPasswordVerificationFailedException(e);
        }	         	
    	
    }             
    
    private static byte[] concatenate(byte[] l, byte[] r) {
        byte[] b = new byte[l.length + r.length];
        System.arraycopy(l, 0, b, 0, l.length);
        System.arraycopy(r, 0, b, l.length, r.length);
        return b;
    }
    
/**
 * The length is taken from the old password, or 6 when it is null or empty, and is capped at 14.
 * Above 3, the result is letters/digits of length minus 3 followed by 3 digits. For example,
 * "secret" gives 3 letters/digits plus 3 digits, and a 21-character password gives 11 + 3 = 14
 * characters. If the result equals the input, the method draws again recursively.
 */
public static String generatePassword(String password ) {
    	
		int length = password != null && password.length() > 0 ? password.length() : 6;
		String newPassword = null;
		if ( length > 3 ) {
			newPassword = generateRandomString( Math.min(length,14)-3 ) + generateRandomInt(3); 	
		}
		else {
			newPassword = generateRandomString( Math.min(length,14) ); 
		}
		if ( newPassword.equals(password) ) {
			return generatePassword(password);
		}
        return  newPassword ;
    }
public static String generateUserName(String userName ) {
	
	// Uses the same length and composition rules as generatePassword, including the retry when the
	// result equals the input.
	int length = userName != null && userName.length() > 0 ? userName.length() : 6;
	String newUsername = null;
	if ( length > 3 ) {
		newUsername = generateRandomString( Math.min(length,14)-3 ) + generateRandomInt(3); 	
	}
	else {
		newUsername = generateRandomString( Math.min(length,14) ); 
	}
	if ( newUsername.equals(userName) ) {
		return generateUserName(userName);
	}
    return  newUsername ;
}

/**
 * Produces exactly maxLength characters drawn uniformly from digits and both letter cases. Zero or
 * a negative count gives "".
 */
public static String generateRandomString( int maxLength ) {
	
	String alphabet = "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"; //$NON-NLS-1$
	StringBuffer result = new StringBuffer();
	for ( int i = 0; i < maxLength; ++i ) {
		
		int position = random.nextInt( alphabet.length() );
		result.append(alphabet.charAt(position));
	}
	
	return result.toString();
}

/**
 * Same as generateRandomString but with digits only. The result is a string and may have leading
 * zeros.
 */
public static String generateRandomInt( int maxLength ) {
	
	String alphabet = "1234567890"; //$NON-NLS-1$
	StringBuffer result = new StringBuffer();
	for ( int i = 0; i < maxLength; ++i ) {
		
		int position = random.nextInt( alphabet.length() );
		result.append(alphabet.charAt(position));
	}
	
	return result.toString();
}

}
