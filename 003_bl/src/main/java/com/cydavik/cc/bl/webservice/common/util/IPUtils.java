package com.cydavik.cc.bl.webservice.common.util;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.SessionContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.rpc.handler.MessageContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
* The class <code>IPUtils</code> Methods for getting the 
* IP address of a client and for validating addresses, masks and other input.
*/
public class IPUtils {
	/**
	 * Messages from this class are logged under the NOCManagerBean category, not under IPUtils.
	 */
	protected static Logger logger = LoggerFactory.getLogger(NOCManagerBean.class);

	/**
	 * Name of property that holds HttpServletRequest
	 */
	public static final String WS_SERVLET_REQUEST = "transport.http.servletRequest";

    /**
     * Regular expression pattern to use to compile the regular expression.
     */
    private static Pattern emailPattern = null;

    /**
     * Returns remote IP address based on HttpServletRequest
     * 
     * @param sessionCtx
     *            The SessionContext of the EJBean
     * @return String instance, representing remote IP address or null if
     *         message context doesn't contain servlet request information The
     *         method require usage of the context and request properties to
     *         extract ip address, because when method is accessible as EJB it's
     *         impossible to access servlet request directly.
     * 
     * 
     *         Note: EJB container could not be protected from IllegalStateException
     *         which is thrown here if some configuration properties are wrong.
     */
    public static String getRemoteIP(SessionContext sessionCtx) {
    	try{
	        MessageContext messageCtx = sessionCtx.getMessageContext();
	        if (messageCtx == null) {
	            return null;
	        }
	
	        // Null here means the call did not arrive through the HTTP servlet transport, so there
	        // is no remote address to report.
	        HttpServletRequest httpRequest = (HttpServletRequest) messageCtx.getProperty(WS_SERVLET_REQUEST);
	        if (httpRequest == null) {
	            return null;
	        }
	        return httpRequest.getRemoteAddr();
    	}
    	catch(IllegalStateException e)
    	{
    		// An IllegalStateException from the context is logged and turned into a null result
    		// instead of being thrown.
    		if(logger.isEnabledFor(Level.ERROR)){
    			logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.common.util.IPUtils.EXCEPTION_NOC_CONFIG_EVENT_REMOTE_ADDRESS_ERROR"),e);
    		}
    	}
    	return null;
    }

    /**
     * @param address
     *            The address to validate
     * @param dns
     *            <code>true</code>, if address could be FQDN, <code>false</code>
     *            , if address could be IP address.
     * @return <code>true</code> if the address is valid, <code>false</code>
     *         otherwise.
     */
    public static boolean validateAddress(String address, boolean dns) {
        boolean result = validateIPAddress(address);
        if (dns) {
            result = result || validateNetworkAddress(address);
        }
        return result;
    }

    /**
     * @param address
     *            The ip address to validate. The address must be in dotted decimal form:
     *            'nnn.nnn.nnn.nnn' where <code>nnn</code> is integer number.
     * @return <code>true</code> if the address is valid, <code>false</code> otherwise.
     */
    public static boolean validateIPAddress(String address) {
        if (address == null) {
            return false;
        }

        // StringTokenizer skips empty tokens, so without this check "1..2.3.4" or ".1.2.3.4" would
        // still give four tokens and pass.
        if (address.indexOf("..") > -1 || address.indexOf(".") == 0 || address.lastIndexOf(".") == (address.length() - 1)) {
        	return false;
        }
        StringTokenizer strTok = new StringTokenizer(address, ".");
        if(strTok.countTokens() != 4){
            return false;
        }

        String strToken = null;
        int byteToken = -1;
        while (strTok.hasMoreTokens()) {
            strToken = strTok.nextToken();
            if (!validateNumber(strToken)) {
                return false;
            }
            byteToken = Integer.parseInt(strToken);
            if (byteToken < 0 || byteToken > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param address
     *            The hostname to validate
     * @return <code>true</code> if the hosname is valid, <code>false</code>
     *         otherwise.
     */
    public static boolean validateNetworkAddress(String address) {
        if (address == null || address.length() == 0){
        	return false;
		}

        StringBuffer sb = new StringBuffer(address);
        char ch = sb.charAt(0);
        // The hostname must not begin with a dash or a dot.
        if (!validNumber(ch) && !validLetter(ch) && !validUnderscore(ch)) {
            // First char of the hostname must be alphanumeric or underscore
        	return false;
        }
        int n = sb.length() ;
        for (int i = 1; i < n; i++) {
            ch = sb.charAt(i);
            if (!validNumber(ch) && !validLetter(ch) && !validUnderscore(ch) && !validDashOrDot(ch)) {
                // Other chars must be alphanumeric, underscore, dot or dash
                return false;
            }
        }
        // Only a trailing dot is rejected; a trailing dash is still accepted.
        ch = sb.charAt(sb.length() - 1);
        if (ch == '.') {
            // Last char must not be a dot
            return false;
        }

        return true;
    }
    
    /**
     * 
     * @param mask
     *            The mask to validate
     * @return <code>true</code> if the mask is valid, <code>false</code>
     *         otherwise.
     */
    private static boolean validateMask(int mask) {
    	if(mask >= -1){
    		return false;
    	}
    	int initialMask = Integer.MIN_VALUE;
    	// The arithmetic shift keeps the sign bit, so each step adds one leading one: 0x80000000,
    	// 0xC0000000, up to 0xFFFFFFFE. Once initialMask is greater than mask, later values only
    	// grow and cannot match, so the loop stops.
    	while (initialMask < -1 && initialMask <= mask) {
			if(mask == initialMask){
				return true;
			}
			initialMask = initialMask >> 1;
		}
        return false;
    }
    
    public static boolean validateMask (String mask, boolean netMask) {
    	if(mask == null){
    		return false;
    	}
    	StringTokenizer toker = new StringTokenizer(mask, ".");
        if(toker.countTokens() != 4){
        	return false;
        }
        String strToken = null;
        int byteToken = -1;
        int intMask = 0;
        while (toker.hasMoreTokens()) {
            strToken = toker.nextToken();
            if(!validateNumber(strToken)){
              return false;
            }
            byteToken = Integer.parseInt(strToken);
            if(byteToken < 0 || byteToken > 255){
              return false;
            }
            
            intMask = (intMask << 8) | byteToken;
          }
        // 255.255.255.255 is accepted only when a netmask is expected
    
        if(netMask && intMask == -1){
          return true;
        }
        
    	// All-ones passes only through the netmask branch above, because the int check rejects -1.
    	return validateMask(intMask);
    }
    
    /**
     * 
     * @param ip1
     *            The first ip address
     * @param ip2
     *            The second ip address
     * @param mask
     *            The mask to validate
     * @return <code>true</code> if the both addressses belong to the same subnet 
     */
    
    public static boolean checkSameSubnet (String ip1, String ip2, String mask) {
    	if (!validateIPAddress(ip1)) {
    		return false;
    	}
    	if (!validateIPAddress(ip2)) {
    		return false;
    	}
    	if (!validateMask(mask, true)) {
    		return false;
    	}
    	StringTokenizer ip1Tokens = new StringTokenizer(ip1, ".");
    	StringTokenizer ip2Tokens = new StringTokenizer(ip2, ".");
    	StringTokenizer maskTokens = new StringTokenizer(mask, ".");
    	int maskCurrent, ip1Current, ip2Current;
    	while (maskTokens.hasMoreTokens()) {
    		maskCurrent = Integer.parseInt(maskTokens.nextToken());
    		ip1Current = Integer.parseInt(ip1Tokens.nextToken());
    		ip2Current = Integer.parseInt(ip2Tokens.nextToken());
    		if ((ip1Current & maskCurrent) != (ip2Current & maskCurrent)) {
    			return false;
    		}
    	}
    	return true;
    }
    
    public static boolean checkIPRange (String from, String to, String mask) {
    	if (!validateIPAddress(from)) {
    		return false;
    	}
    	if (!validateIPAddress(to)) {
    		return false;
    	}
    	StringTokenizer maskTokens = null;
    	// A null or invalid mask is treated as no mask, so the raw addresses are compared.
    	if (validateMask(mask, true)) {
    		maskTokens = new StringTokenizer(mask, ".");
    	}
    	StringTokenizer fromTokens = new StringTokenizer(from, ".");
    	StringTokenizer toTokens = new StringTokenizer(to, ".");
    	int maskCurrent, fromCurrent, toCurrent;
    	while (fromTokens.hasMoreTokens()) {
    		maskCurrent = 0;
    		if (maskTokens != null) {
    			maskCurrent = Integer.parseInt(maskTokens.nextToken());
    		}
    		fromCurrent = Integer.parseInt(fromTokens.nextToken());
    		toCurrent = Integer.parseInt(toTokens.nextToken());
    		if ((fromCurrent | maskCurrent) > (toCurrent | maskCurrent)) {
    			return false;
    		}
    		if ((fromCurrent | maskCurrent) < (toCurrent | maskCurrent)) {
    			return true;
    		}
    	}
    	return true;
    }
    
    public static boolean checkIPRange (String from, String to) {
    	return checkIPRange (from, to, null);
    }
    
    public static boolean validateMail(String mail) {
        String patt = "^[a-zA-Z0-9.@_-]+[@][a-zA-Z0-9._-]+[.][a-zA-Z]+[;]*([;][\\s]*[a-zA-Z0-9.@_-]+[@][a-zA-Z0-9._-]+[.][a-zA-Z]+[;]*[\\s]*)*$";

        //Compiles the given regular expression into a pattern.
        if (emailPattern == null) {
            // The pattern is compiled on the first call and then reused from the static field.
            emailPattern = Pattern.compile(patt);
        }
        Matcher m = emailPattern.matcher(mail);
        return m.matches();
    }
    
    /**
     * @param clientPhone
     *            String to validate
     * @return <code>true</code> if the string is valid phone number, <code>false</code>
     *         otherwise.
     */
    
    public static boolean validatePhone(String clientPhone) {
        // Trimming first means leading and trailing spaces are ignored; spaces inside the number
        // are still allowed.
        clientPhone = clientPhone.trim();
        if(clientPhone.length() == 0){
            return false;
        }
        for(int i = 0; i < clientPhone.length(); i++){
            char ch = clientPhone.charAt(i);
            if(!validNumber(ch) && !validDash(ch) && !validBrace(ch) && !validPlus(ch) && !validSpace(ch)){
                return false;
            }
        }
        return true;
    }

    /**
     * @param value
     *            String to validate
     * @return <code>true</code> if the value is valid integer number,
     *         <code>false</code>otherwise.
     */
    public static boolean validateNumber(String value) {
        // The first character must be '-' or a digit and the rest only digits; a lone "-" is
        // rejected and a leading '+' is not accepted.
        if (!(value.charAt(0) == '-' || Character.isDigit(value.charAt(0)))) {
            return false;
        }
        if ((value.charAt(0) == '-') && value.length() == 1) {
            return false;
        }
        for (int i = 1; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param ch
     *            Character to validate
     * @return <code>true</code> if the character is Number, <code>false</code>
     *         otherwise.
     */
    public static boolean validNumber(char ch) {
        if (ch >= '0' && ch <= '9') {
            return true;
        }
        // else not a number
        return false;
    }

    /**
     * @param ch
     *            Character to validate
     * @return <code>true</code> if the character is letter, <code>false</code>
     *         otherwise.
     */
    public static boolean validLetter(char ch) {
        if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z') {
            return true;
        }
        // else not a letter
        return false;
    }

    /**
     * @param ch
     *            Character to validate
     * @return <code>true</code> if the character is underscore
     *         <code>false</code> otherwise.
     */
    public static boolean validUnderscore(char ch) {
        if(ch=='_'){
			return true;
		}
        return false;
    }

    /**
     * @param ch
     *            Character to validate
     * @return <code>true</code> if the character is Hyphen or Dot,
     *         <code>false</code> otherwise.
     */
    public static boolean validDashOrDot(char ch) {
        if (ch=='-'||ch=='.') {
            return true;
        }
        // else not a dash or dot
        return false;
    }
    
    /**
     * @param ch
     *            Character to validate
     * @return <code>true</code> if the character is Hyphen,
     *         <code>false</code> otherwise.
     */
    public static boolean validDash(char ch) {
        if (ch=='-') {
            return true;
        }
        // else not a dash
        return false;
    }
    
    /**
     * @param ch
     *            Character to validate
     * @return <code>true</code> if the character is brace,
     *         <code>false</code> otherwise.
     */
    public static boolean validBrace(char ch) {
        if(ch == '(' || ch == ')'){
            return true;
        }
        // else not a brace
        return false;
    }

    /**
     * @param ch
     *            Character to validate
     * @return <code>true</code> if the character is plus,
     *         <code>false</code> otherwise.
     */
    public static boolean validPlus(char ch) {
        if (ch == '+') {
            return true;
        }
        // else not a plus
        return false;
    }
    
    /**
     * @param ch
     *            Character to validate
     * @return <code>true</code> if the character is space,
     *         <code>false</code> otherwise.
     */
    public static boolean validSpace(char ch) {
        if (ch == ' ') {
            return true;
        }
        // else not a space
        return false;
    }
    
    /**
     * @param str
     *            String to validate
     * @return <code>true</code> if the String is empty,
     *         <code>false</code> otherwise.
     */
    public static boolean isEmptyString(String str) {
        // Validate the String passed
        if(str == null || str.length() == 0 || str.trim().length() == 0){
            // A string of only whitespace also counts as empty.
            return true;
        }
        return false;
    }
    
    /**
     * @param str
     *            String to validate
     * @param length
     *            limit of String length
     * @return <code>true</code> if the String length is less
     *         than limit
     *         <code>false</code> otherwise.
     */
    public static boolean checkStringLength(String str, int length) {
        // The check is strict: a string exactly length characters long returns false.
        if(str.length() < length){
            return true;
        }
        return false;
    }
}
