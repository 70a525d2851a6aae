/*
 * Static checks for user-entered values: IPv4 and IPv6 addresses, host names and URLs, wildcard
 * address patterns, netmasks, prefix lengths, ports, address ranges and subnets, mail addresses,
 * user and device names, phone numbers, numbers and day-of-month. Most address checks go through
 * isAddressValid, which hands IPv6 text to IPv6Utils and, for everything else, builds a regular
 * expression from its boolean flags. Dotted-quad arithmetic either packs the four octets into an
 * int with convertAddressToInt or walks the octets in step with StringTokenizer. Several Pattern
 * fields are compiled on the first call of their method and kept for later calls; no other state
 * is shared and no call order is needed.
 */
package com.cydavik.cc.ui.utils;

import com.cydavik.cc.bl.util.AddressUtils;
import com.cydavik.cc.bl.util.IPv6Utils;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationUtils  {
    
    /**
     * Compiled by validateMail on its first call and reused afterwards; it stays null until then.
     */
    private static Pattern emailPattern;
    private static Pattern asciiPattern;
    private static Pattern usernamePattern;
    /**
     * Compiled only when validateUsername is first called with isRemoteUser true.
     */
    private static Pattern usernameRemotePattern;
    private static Pattern alfanumericPattern = null;
    private static Pattern numericPattern = null;
    
    /**
     * Result codes of validateRegularIPAddress and validateRegularIPAddresses; VALID_IP is zero,
     * so callers test a result against VALID_IP.
     */
    public static final int VALID_IP = 0x00;
    public static final int INVALID_REGULAR_IP = 0x01;
    public static final int INVALID_CHARACTER_IP = 0x02;
    public static final int INVALID_IP = 0x03;
    
    /**
     * Four dotted decimal octets, each limited to 0–255 by its alternatives; IPV4_PATTERN_CLIENT
     * applies it with matches(), so the whole trimmed string must be the address.
     */
    private static final String IPV4_REGEXP_CLIENT = "\\b(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\b";
    
    
    /**
     * 
     * This method validates the given ip address or dns name depending
     * on the value of pValidateDns param.
     * 
     * @param address address to be validated
     * @param pValidateDns <code>boolean</code> 
     * @return true if the address is valid ip or optionally DNS name
     */
    public static boolean validateAddress(String address, boolean pValidateDns) {
        // Starts false so that, if the DNS flag is off, only the IP check decides.
        boolean result = false;

        
        // An IPv6 literal is accepted here as well, because isAddressValid hands any IPv6 text to
        // IPv6Utils whatever the flags.
        result = validateIPAddress(address);  
        // The || short-circuits, so the host-name regex runs only when the text is not already a
        // valid IP address.
        if (pValidateDns == true) {
            result = result || validateNetworkAddress(address);
        }
        
        return result;
    }

    //written using regular expression.
    public static boolean validateIPAddress(String address) {
        //Verify for the format.
        if (isAddressValid(address, false, false, true, false, false, false) && (address.length() <= 255)) 
             return true;
     else
         	return false;
    }

    public static int validateRegularIPAddress(String address)
    {	
      
        // Leading and trailing .* turn matches() into a "contains any of _ % * ? [ ]" test.
        String sRegularPattern = ".*[_%\\*\\?\\[\\]].*";
        String sCharPattern = ".*[a-zA-Z].*";
        
        Pattern charPattern = Pattern.compile(sCharPattern);
        Pattern regularPattern = Pattern.compile(sRegularPattern);

        //Verify if regular expression exists. Check for permitted characters only
        if(regularPattern.matcher(address).matches())
        {
            // check validity of regular expression
            if(isValidRegularExpression(address))
            	return VALID_IP;
            else
            	return INVALID_REGULAR_IP;
            
        } 

        // check for valid IP 
        if(validateIPAddress(address))
           return VALID_IP;
        else
           return INVALID_IP;
    }

    /**
     * Null and "" count as valid patterns.
     */
    public static boolean isValidRegularExpression(String strPattern)
    {
        if(strPattern == null || strPattern.equals(""))
        return true;
        
        // A pattern is a run of pieces, each being any single character other than a bracket, or a
        // bracket group holding one or more characters that are not brackets, '?' or '*'. Example:
        // "1[0-9]*" passes; "1[*]", "1[]" and "1]" fail.
        String anyCharExceptBrackets = "([^\\[\\]])";
        String anyCharExceptBracketsAndSpecials = "([^\\[\\]\\?\\*])";
        String bracketsForamation = new StringBuilder("(\\[").append(anyCharExceptBracketsAndSpecials).append("+\\])").toString();
        
        String finalPattern = new StringBuilder("(").append(anyCharExceptBrackets)
                               .append("|").append(bracketsForamation).append(")*").toString();
        
        // Pattern.matches compiles the built expression on every call and requires the whole input
        // to match it.
        return Pattern.matches(finalPattern, strPattern);
    }
    
    /**
     * This method validate a comma separated list of ip addresses and ip address patterns
     * 
     * @param addresses a list of ip addresses
     * @return INVALID_IP if the list is empty, otherwise the first non valid
     *         validation result, or VALID_IP if all entries are valid
     */
    public static int validateRegularIPAddresses(String addresses)
    {
    	// A null argument throws NullPointerException here; blank input gives INVALID_IP.
    	if( addresses.trim().equals(""))
    		return INVALID_IP;
    	
    	String[] ips = addresses.split(",");
    	for( int i = 0; i < ips.length; ++i) {
    		String currIp = ips[i].trim();
    		if( ! currIp.equals("") ) {
    			// validate the current ip. If the result is not valid return it.
	  			int validationResult = validateRegularIPAddress(currIp);
	  			// Stops at the first failing entry and returns its code; later entries are not
	  			// examined.
	  			if( validationResult != VALID_IP )
	  				return validationResult;
    	}
    }
    	return VALID_IP;
    }
    
    //Validate address for hostnames of ipv4 and ipv6 systems
    public static boolean validateNetworkAddressAllowLeadingNumbers(String address) {
    	// Same flags as validateNetworkAddress: an optional http, https or ftp scheme, a host
    	// name, an optional port and an optional path, with IPv6 text handed to IPv6Utils.
    	if(address == null) {
    		return false;
    	}
       //Verify for the format.
        if (isAddressValid(address, true, true, false, false, true, true) && (address.length() <= 255)) 
             return true;
     else
         	return false;
    }

    //written using regular expression.
    public static boolean validateNetworkAddress(String address) {
    	// A null address is refused here before isAddressValid lowercases it.
    	if(address == null) {
    		return false;
    	}
       //Verify for the format.
        if (isAddressValid(address, true, true, false, false, true, true) && (address.length() <= 255)) 
             return true;
     else
         	return false;
    }

    /**
     * Null or empty port text is refused without parsing.
     */
    public static boolean validatePort(String port) {
        if(port != null && port.length() != 0)
        {
            // validateNumber lets a leading '-' through, so "-5" reaches the range check and fails
            // there. A digit string beyond int range makes Integer.parseInt throw
            // NumberFormatException, which is not caught here.
            if(!validateNumber(port))
                return false;
            return validatePort(Integer.parseInt(port));
        }
        else
            return false;
    }

    public static boolean validatePort(int port) {
        // Port 0 is refused; the accepted range is 1 to 65535.
        return port > 0 && port <= 65535; 
    }

      /**
       * Takes a mask packed by convertAddressToInt. A contiguous mask shorter than /32 has its top
       * bit set, so it is a negative int; all-zero, all-ones (-1) and any non-negative value are
       * refused up front.
       */
      private static boolean validateMask(int mask) {
          //mask should be negative
          if(mask >= -1)
              return false;
          int initialMask = Integer.MIN_VALUE;
          // Candidates only increase, so once one passes the mask no later one can equal it and
          // the loop stops.
          while(initialMask < -1 && initialMask <= mask) {
              //by initialMask; we count the number of leading 1s in the mask
              if(mask == initialMask) {
                  return true;
              } 
              // The arithmetic shift copies the sign bit into the top, adding a 1 bit; an unsigned
              // shift would insert a 0 instead.
              initialMask = initialMask >> 1;
          }
          return false;
      }

      /**
       * Text that convertAddressToInt cannot parse as four octets of 0–255 is refused.
       */
      public static boolean validateMask(String mask, boolean netMask) {
          int intMask = -1;
          try {
              intMask = ValidationUtils.convertAddressToInt(mask);
          } catch (ParseException e) {
              return false;
          }
          if(netMask && intMask == -1)
              return true;
          return validateMask(intMask);
      }

      /**
       * Accepts a prefix length from 1 up to the address bit width of addr.
       */
      public static boolean validatePrefixLen(String strLen, InetAddress addr) {
          int len = 0;
          try {
              len = Integer.parseInt(strLen);
          } catch (NumberFormatException e) {
              return false;
          }
          // getAddress() has 4 bytes for IPv4 and 16 for IPv6, so the limit is 32 or 128; a length
          // of 0 or non-numeric text is refused.
          if (len > 0 && len <= 8 * addr.getAddress().length)
              return true;
          else
              return false;
      }

    /**
     * Both addresses and the netmask are validated before any octet is parsed.
     */
    public static boolean checkSameSubnet(String ip1, String ip2, String mask) {
        //First validate each component
        if(!validateIPAddress(ip1))
            return false;
        if(!validateIPAddress(ip2))
            return false;
        if(!validateMask(mask, true))
            return false;
        // The three tokenizers are advanced together, one octet of each per pass.
        StringTokenizer ip1Tokens = new StringTokenizer(ip1, ".");
        StringTokenizer ip2Tokens = new StringTokenizer(ip2, ".");
        StringTokenizer maskTokens = new StringTokenizer(mask, ".");

        int maskCurrent;
        int ip1Current;
        int ip2Current;
        // validateMask has already shown that the mask has exactly four tokens, so the loop runs
        // four times.
        while (maskTokens.hasMoreTokens())
        {

            maskCurrent = Integer.parseInt(maskTokens.nextToken());
            ip1Current = Integer.parseInt(ip1Tokens.nextToken());
            ip2Current = Integer.parseInt(ip2Tokens.nextToken());

            if((ip1Current & maskCurrent) != (ip2Current & maskCurrent))
                return false;
        }
        return true;
    }

    /**
     * Each address is masked with its own mask, and the two resulting network numbers must be
     * equal. The masks are only parsed, not checked for contiguity.
     */
    public static boolean checkBothSameSubnet(String firstIp, String firstMask, 
                                              String secondIp, String secondMask) {
        try {
            int firstSubnet = getSubnetAddress(firstIp, firstMask);
            int secondSubnet = getSubnetAddress(secondIp, secondMask);
            if(firstSubnet != secondSubnet)
                return false;
        } catch (ParseException e) {
            return false;
        }
        return true;

    }

    /**
     * Throws ParseException when either string is not a dotted quad of 0–255.
     */
    public static int getSubnetAddress(String strIp, String strMask) throws ParseException {
        int ip = 0;
        int mask = 0;
        ip = convertAddressToInt(strIp);
        mask = convertAddressToInt(strMask);
        return (ip & mask);
    }

    static public int convertAddressToInt(String address) throws ParseException{
        if (address == null)
            throw new ParseException("Address is null", -1);
        // Needed because StringTokenizer skips empty tokens, so "1..2.3.4" or ".1.2.3.4" would
        // otherwise still yield four tokens. An empty string is refused here too, since both of
        // its indexes are -1.
        if (address.indexOf("..") > -1 || address.indexOf(".") == 0 || address.lastIndexOf(".")==address.length()-1)
            throw new ParseException("Address contains invalid sequences", -1);

        // A count other than four, such as "1.2.3", is refused before any token is parsed.
        StringTokenizer toker = new StringTokenizer(address, ".");
        if (toker.countTokens() != 4)
            throw new ParseException("Address does not contains 4 tokens", -1);
        String strToken = null;
        int byteToken = -1;
        int intMask = 0;
        int tokenNumber = 0;
        while (toker.hasMoreTokens())
        {
            strToken = toker.nextToken();
            // "-" alone fails validateNumber; a negative number passes it and is refused by the
            // range check below.
            if (!validateNumber(strToken))
                throw new ParseException("Address token is not a number", tokenNumber);
            try {
                byteToken = Integer.parseInt(strToken);
            } catch (NumberFormatException e){
                throw new ParseException("For input string", -1);
            }
            // The token position is reported as the error offset so that callers can see which
            // octet failed.
            if (byteToken < 0 || byteToken > 255)
                throw new ParseException("Address token is out of range", tokenNumber);
            // Shifts the earlier octets up one byte before OR-ing in the new one; after four
            // tokens all 32 bits are filled.
            intMask = intMask << 8;
            intMask = intMask | byteToken;
            tokenNumber++;
        }
        return intMask;
    }
    
    /**
     * Returns true when both strings resolve to the same address family. Literal addresses are
     * parsed without a lookup, while host names are resolved, and a name that cannot be resolved
     * gives false.
     */
    public static boolean checkSameIPType(String from, String to) {
        InetAddress fromAddr = null;
        InetAddress toAddr = null;
        boolean fromIpv6 = false;
        boolean toIpv6 = false;
        try {
            // If the first name cannot be resolved, the second is never looked up.
            fromAddr = InetAddress.getByName(from);
            toAddr =  InetAddress.getByName(to);
            if(fromAddr instanceof Inet6Address)
                fromIpv6 = true;
            if(toAddr instanceof Inet6Address)
                toIpv6 = true;
            if(fromIpv6 != toIpv6)
                return false;
            return true;
        } catch (UnknownHostException e) {
            return false;
        }
    }
    
    /**
     * True only for text that InetAddress resolves to an IPv6 address, so a host name whose lookup
     * yields an IPv6 address also returns true.
     */
    public static boolean isIpv6Address(String ipAddr) {
        try {
            InetAddress inetAddr = InetAddress.getByName(ipAddr);
            if ( !(inetAddr instanceof Inet6Address) )               
                return false;
            return true;
        } catch (UnknownHostException e) {
            return false;
        }       
    }
    
    /**
     * Both ends must pass validateIPAddress. Two IPv6 ends are compared as unsigned 128-bit
     * numbers; any other pair is compared octet by octet, with bits set in a valid mask forced to
     * 1 first.
     */
    public static boolean checkIPRange(String from, String to, String mask) {
        //First validate each component
        if(!validateIPAddress(from))
            return false;
        if(!validateIPAddress(to))
            return false;
        
        InetAddress toAddr = null;
        InetAddress fromAddr = null;
        boolean isIpv6Addr = false;
        
        // An UnknownHostException leaves isIpv6Addr false, so such input, like a mixed IPv4 and
        // IPv6 pair, falls through to the dotted comparison.
        try {
            fromAddr = InetAddress.getByName(from);
            toAddr = InetAddress.getByName(to);
            
            if( (fromAddr instanceof Inet6Address) && (toAddr instanceof Inet6Address) )
            	isIpv6Addr = true;
        } catch (UnknownHostException uHExp) {
            
        }
    	  
        // Only the case where both ends are IPv6 takes this numeric path.
        if(isIpv6Addr) {
            // compare the address bytes as unsigned values
            BigInteger fromAddrValue = new BigInteger( 1, fromAddr.getAddress() );
            BigInteger toAddrValue = new BigInteger( 1, toAddr.getAddress() );
            if( fromAddrValue.compareTo( toAddrValue ) <=0 )
            	return true ;
            else
            	return false;
        }
        
        StringTokenizer maskTokens = null;
        
        // A null or invalid mask (validateMask(null, true) fails in convertAddressToInt) leaves
        // maskTokens null, and each octet is then compared as is.
        if(validateMask(mask, true))
            maskTokens = new StringTokenizer(mask, ".");

        StringTokenizer fromTokens = new StringTokenizer(from, ".");
        StringTokenizer toTokens = new StringTokenizer(to, ".");

        int maskCurrent;
        int fromCurrent;
        int toCurrent;
        while (fromTokens.hasMoreTokens())
        {
            // Zero leaves the octet unchanged under the OR below when there is no mask.
            maskCurrent = 0;
            if(maskTokens != null)
                maskCurrent = Integer.parseInt(maskTokens.nextToken());
            fromCurrent = Integer.parseInt(fromTokens.nextToken());
            toCurrent = Integer.parseInt(toTokens.nextToken());
            if((fromCurrent | maskCurrent) > (toCurrent | maskCurrent))
                return false;
            if((fromCurrent | maskCurrent) < (toCurrent | maskCurrent))
                return true;
        }
        // Equal addresses count as a valid one-address range.
        return true;
    }

    public static boolean checkGlobalIPRange(String from, String to) {
        //First validate each component
        if(!validateIPAddress(from))
            return false;
        if(!validateIPAddress(to))
            return false;
        // IPv6 addresses have no dotted octets; checkIPRange compares them as unsigned numbers.
        if(from.indexOf(':') >= 0 || to.indexOf(':') >= 0)
            return isIpv6Address(from) && isIpv6Address(to) && checkIPRange(from, to);
        // Both ends have passed validateIPAddress and contain no ':', so each has four numeric
        // octets.
        StringTokenizer fromTokens = new StringTokenizer(from, ".");
        StringTokenizer toTokens = new StringTokenizer(to, ".");

        int fromCurrent;
        int toCurrent;
        while (fromTokens.hasMoreTokens())
        {
            fromCurrent = Integer.parseInt(fromTokens.nextToken());
            toCurrent = Integer.parseInt(toTokens.nextToken());
            if(fromCurrent > toCurrent)
                return false;
            if(fromCurrent < toCurrent)
                return true;
        }
        return true;
    }
    
    /**
     * The branch is chosen by the runtime type of from; to is cast to the same family, and a to of
     * the other family would make the cast throw ClassCastException.
     */
    public static <T extends InetAddress> boolean checkGlobalIPRange(T from, T to) {
        if (from instanceof Inet4Address) {
            // compare is given the int arrays built by AddressUtils.intArrayFromInetAddress; from
            // must not be greater than to.
            if(compare(AddressUtils.intArrayFromInetAddress((Inet4Address)from),
                    AddressUtils.intArrayFromInetAddress((Inet4Address)to)) <= 0) {
                return true;
            } else {
                return false;
            }
        } else if (from instanceof Inet6Address) {
            if(compare(AddressUtils.intArrayFromInetAddress((Inet6Address)from),
                    AddressUtils.intArrayFromInetAddress((Inet6Address)to)) <= 0) {
                return true;
            } else {
                return false;
            }
        }
        // A null from, or any other InetAddress subtype, gives false.
        return false;
    }
    
    /**
     * Returns -1, 0 or 1 from the first index where the arrays differ. The loop runs over addr1's
     * length only, so addr2 is expected to be at least as long. Example: [10,0,0,5] vs [10,0,1,0]
     * returns -1 at index 2.
     */
    public static int compare(int[] addr1, int[] addr2) {
        for (int i = 0; i < addr1.length; i++) {
            if (addr1[i] != addr2[i]) {
                if (addr1[i] < addr2[i]) {
                    return -1;
                } else if (addr1[i] > addr2[i]) {
                    return 1;
                }
            }
        }
        return 0;
    }
    
    /**
     * No input is validated: a non-numeric token throws NumberFormatException, and an address with
     * fewer tokens than the mask throws NoSuchElementException.
     */
    public static boolean checkSameNetworkDiscovery(String address1, String address2, String mask) {

        StringTokenizer address1Tokens = new StringTokenizer(address1, ".");
        StringTokenizer address2Tokens = new StringTokenizer(address2, ".");
        StringTokenizer maskTokens = new StringTokenizer(mask, ".");

        int maskCurrent;
        int address1Current;
        int address2Current;
        // Each octet is compared under its mask byte, so a partial mask byte such as 240 is
        // checked as well.
        while (maskTokens.hasMoreTokens())
        {

            maskCurrent = Integer.parseInt(maskTokens.nextToken());
            address1Current = Integer.parseInt(address1Tokens.nextToken()) & maskCurrent;
            address2Current = Integer.parseInt(address2Tokens.nextToken()) & maskCurrent;

            if(address1Current != address2Current)
                return false;
        }
        return true;
    }
    
    /**
     * A null mask makes checkIPRange compare the plain octets.
     */
    public static boolean checkIPRange(String from, String to) {
        return checkIPRange(from, to, null);
    }
    /**
     * Check if mail is valid. If the mail is empty the validation returns
     * false.
     * 
     * @param mail address to be validated
     * @return    <code>true</code> if the mail address is valid, <code>false</code>
     *            otherwise.
     */
    public static boolean validateMail(String mail) {
        // Built once on the first call; a null mail throws NullPointerException from matcher.
        if (emailPattern == null) {
            String patt = "^[a-zA-Z0-9.@_-]+[@][a-zA-Z0-9._-]+[.][a-zA-Z]+[;]*([;][\\s]*[a-zA-Z0-9.@_-]+[@][a-zA-Z0-9._-]+[.][a-zA-Z]+[;]*[\\s]*)*$";
            emailPattern = Pattern.compile(patt);
        }
        Matcher m = emailPattern.matcher(mail);
        return m.matches();
    }
    
    /**
     * Check if the single mail is valid. In case that the string contains 
     * more mails, the validation returns false.
     * @param mail address to be validated
     * @return    <code>true</code> if the mail address is valid, <code>false</code>
     *            otherwise.
     */    
    public static boolean validateSingleMail(String mail) {
    	Pattern p = Pattern.compile("^[\\w-\\.]+@([\\w-]+\\.)+[\\w-]{2,4}$");
    	Matcher m = p.matcher(mail);    	
        return m.matches();
}

    /**
     * Both patterns use '*', so an empty username passes.
     */
    public static boolean validateUsername(String username, boolean isRemoteUser) {
        if (usernamePattern == null) {
            // Letters, digits, '_', '.' and '-' only.
            usernamePattern = Pattern.compile("[a-zA-Z0-9_.-]*");
        }
        
        // The remote pattern admits a wider set of punctuation than the local one.
        if (isRemoteUser && usernameRemotePattern == null) {
            usernameRemotePattern = Pattern.compile("[a-zA-Z0-9_.-@!@#$%^&*()]*");
        }
        
        // A null username throws NullPointerException from matcher.
        Matcher m = (isRemoteUser)?usernameRemotePattern.matcher(username):usernamePattern.matcher(username);
        return m.matches();
    }

    public static boolean validateUsername(String username) {
        return validateUsername(username, false);
    }

    /**
     * Accepts letters, digits, whitespace, '_', '.', ',' and '-'; the empty string passes.
     */
    public static boolean validateFullName(String username) {
        boolean isRemoteUser = false;
        // Compiled on every call, unlike the cached username patterns.
        Pattern fullNamePattern = Pattern.compile("[\\sa-zA-Z0-9_.,-]*");

        Matcher m = (isRemoteUser)?usernameRemotePattern.matcher(username):fullNamePattern.matcher(username);
        return m.matches();
    }

    /**
     * This method returns if the pattern is found anywhere in the password.
     * @param password
     * @param pattern
     * @return <code>true</code> if the password contains a match of the pattern
     */
    public static boolean matchesPattern(String password, Pattern pattern) {
        // find() succeeds on a match anywhere in the text, not on the whole string. Example:
        // pattern [0-9] with "abc1" returns true.
        Matcher m = pattern.matcher(password);
        return m.find();
    }

    /**
     * Only the character set is checked, not the order or count of characters, so "+(12) 34-5"
     * passes, and so does "+-()". A null argument throws NullPointerException at trim.
     */
    public static boolean validatePhone(String clientPhone) {
        clientPhone = clientPhone.trim();
        if (clientPhone.length() == 0) {
            return false;
        }
        
        for (int i=0; i < clientPhone.length(); i++) {
            char ch = clientPhone.charAt(i);
            // validNumber accepts ASCII digits only, unlike Character.isDigit used in
            // validateNumber.
            if(validNumber(ch) || validDash(ch) || validBrace(ch)) {
                continue;
            }
            else if (validPlus(ch) || validSpace(ch)) {
                continue;
            }
            return false;
        }
        return true;
    }
    
    public static boolean validateDeviceName(String deviceName) {
        // The empty check comes first so that charAt(0) below cannot fail. Any '.' or space in the
        // name refuses it.
        if(deviceName.length() == 0 || deviceName.indexOf(".")>=0) 
            return false;
        if(deviceName.indexOf(" ")>=0) 
            return false;
        // An empty name has been refused above. The first character must be an ASCII letter or a
        // Unicode digit.
        char firstChar = deviceName.charAt(0);
        if(isLatinLetter(firstChar) || Character.isDigit(firstChar)) 
            return true;
        return false;
    }

    /**
     * Only a space is refused: an empty name and names holding tabs or other characters pass.
     */
    public static boolean validateGenericDeviceName(String deviceName) {
        if(deviceName.indexOf(" ")>=0) 
            return false;
        return true;
    }

    private static boolean isLatinLetter(char c) {
        if((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))
            return true;
        return false;
    }

    /**
     * Accepts an optional leading '-' followed by digits, e.g. "-12"; "", "-" and "+5" fail.
     * Character.isDigit also accepts non-ASCII decimal digits, and no length limit applies, so
     * callers that parse the text can still hit overflow.
     */
    public static boolean validateNumber(String value) {
        if (value.length() < 1) {
            return false;
        }
        // The first character is handled apart because it is the only place a '-' may appear.
        if (value.charAt(0) != '-' && !Character.isDigit(value.charAt(0))) {
            return false;
        }
        // A lone minus sign has no digits and is refused.
        if (value.charAt(0) == '-' && value.length() == 1) {
            return false;
        }        
        // Starts at index 1 because the first character was checked above.
        for (int i=1; i<value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Passes only an integer text inside [minValue, maxValue], both ends included.
     */
    public static boolean validateIntInRange(String strValue, int minValue, int maxValue) {
        if(validateNumber(strValue)) {
            // A digit string beyond int range, e.g. "99999999999", makes parseInt throw
            // NumberFormatException, which is not caught here.
            int intValue = Integer.parseInt(strValue);
            if(intValue >= minValue && intValue <= maxValue)
                return true;
            else
                return false;
        } else
            return false;            
    }

    /**
     * Same as validateIntInRange but parsed as long; text outside the long range throws
     * NumberFormatException.
     */
    public static boolean validateLongInRange(String strValue, long minValue, long maxValue) {
        if(validateNumber(strValue)) {
            long longValue = Long.parseLong(strValue);
            if(longValue >= minValue && longValue <= maxValue)
                return true;
            else
                return false;
        } else
            return false;            
    }

    /**
     * @param ch
     * @return <code>true</code> if the character is a number between 0 and 9.
     */
    public static boolean validNumber(char ch) {
        // ASCII '0' to '9' only.
        if (ch >= '0' && ch <= '9') {
            return true;
        }
        return false;        
    }    

    /**
     * ASCII letters only; accented letters are refused.
     */
    public static boolean validLetter(char ch) {
        if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
            return true;
        }
        return false;        
    }    

    public static boolean validUnderscore(char ch) {
        if (ch == '_') {
            return true;
        }
        return false;        
    }

    public static boolean validDashOrDot(char ch) {
        if (ch == '-' || ch == '.') {
            return true;
        }
        return false;
    }
    
    public static boolean validDash(char ch) {
        if (ch == '-') {
            return true;
        }
        return false;        
    }

    public static boolean validBrace(char ch) {
        if (ch == '(' || ch == ')') {
            return true;
        }
        return false;
    }

    public static boolean validPlus(char ch) {
        if (ch == '+') {
            return true;
        }
        return false;
    }

    public static boolean validSpace(char ch) {
        if (ch == ' ') {
            return true;
        }
        return false;        
    }
    /**
     * Check whether the string is empty
     */
    public static boolean checkEmptyString(String str){
        // The null check must come first to avoid NullPointerException; trim removes characters up
        // to U+0020, so whitespace-only text counts as empty.
        if((str == null) || (str.length() == 0) || str.trim().length() == 0)
            return true;
        return false;
    }
    
    /**
     * The comparison is strict; a null str throws NullPointerException.
     */
    public static boolean isLengthLesserThan(String str, int length){
        if(str.length() < length){
            return true;
        }
        return false;
    }

    public static boolean isLengthLesserOrEqualTo(String str, int length){
        if(str.length() <= length){
            return true;
        }
        return false;
    }
    

    public static boolean isLengthBiggerThan(String str, int length){
        if(str.length() > length){
            return true;
        }
        return false;
    }
    
    /**
     * Letters, digits, space and $ % ^ & . , / only; the empty string passes.
     */
    public static boolean checkAlphanumeric(String str){
        if (alfanumericPattern == null) {
            // Compiled on the first call and cached in alfanumericPattern.
            String patt = "[a-zA-Z0-9$%^&.,/ ]*";
            alfanumericPattern = Pattern.compile(patt);
        }
        Matcher m = alfanumericPattern.matcher(str);
        return m.matches();
    }
    
    /**
     * ASCII digits only: no sign, unlike validateNumber; the empty string passes.
     */
    public static boolean checkNumeric(String str){
        if (numericPattern == null) {
            String patt = "[0-9]*";
            numericPattern = Pattern.compile(patt);
        }
        Matcher m = numericPattern.matcher(str);
        return m.matches();
    }
 
    /**
     * This method unconditionally compares the ip1 and ip2
     * After splitting the ip addresses by dots, Integer.parseInt is applied on each ip part
     * 
     * @param ip1
     * @param ip2
     * @return true if after normalizing they are equals
     * @exception throws IllegalArgumentException if ip1 or ip2 are invalid ip addresses
     */
    public static boolean compareIPs(String ip1, String ip2) {
	    String[] ip1A = ip1.split("\\.");
	    String[] ip2A = ip2.split("\\.");
	    
	    // A differing number of parts returns false before any token is parsed.
	    if (ip1A.length != ip2A.length) {
	    	return false;
	    }
	    
	    for (int i=0; i<ip1A.length; i++) {
	    	try {
		    	if (Integer.parseInt(ip1A[i]) != Integer.parseInt(ip2A[i])) {
		    		return false;
		    	}
	    	} catch (NumberFormatException e) {
	    		// The NumberFormatException is rethrown unchecked, so callers are not forced to
	    		// handle it.
	    		throw new IllegalArgumentException("Invalid ip address/es");
	    	}
	    }
	    return true;
    }
    
    public static String normalizeIp(String ip) {
	    String[] ipA = ip.split("\\.");
	    StringBuffer buf = new StringBuffer();
	    for (int i=0; i<ipA.length; i++) {
	    	try {
		    	buf.append(Integer.parseInt(ipA[i])).append(".");
	    	} catch (NumberFormatException e) {
	    		throw new IllegalArgumentException("Invalid ip address");
	    	}
	    }
	    // Drops the trailing dot appended after the last part. Text made only of dots, such as
	    // "...", splits into no parts and returns "".
	    return ipA.length == 0 ? "" : buf.substring(0, buf.length()-1);
    }

    public static boolean checkASCII(String text) {
        if (asciiPattern == null) {
            // Compiled once on the first call and cached in asciiPattern; matches() then requires
            // the whole text to match it.
            String patt = " !\"#$%&'\\(\\)*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ\\[\\\\]\\^_`abcdefghijklmnopqrstuvwxyz\\{|\\}~";
            asciiPattern = Pattern.compile(patt);
        }
        Matcher m = asciiPattern.matcher(text);
        return m.matches();
    }
    
    /**
     * IPV4_REGEXP_CLIENT is a compile-time constant, so it is available when this field is
     * initialised, even though it is declared earlier in the class.
     */
    private static final Pattern IPV4_PATTERN_CLIENT = Pattern.compile(IPV4_REGEXP_CLIENT);
    /**
     * Checks whether the given address is a host name.
     * 
     * @param ipAaddress
     * @return <code>true</code> if { <code>ipAaddress</code> } is not an ip4 or ip 6 address.
     */
    public static boolean isHostNameClient(String ipAaddress) {
        // Anything that is neither IPv4 nor IPv6 counts as a host name, including empty or
        // malformed text.
        return  ! ( ValidationUtils.isIPv4Client(ipAaddress) || IPv6Utils.isValidIPV6Address(ipAaddress));
    }
    
    public static boolean isIPv4Client(String ipAsString) {
        if (ipAsString == null) {
            return false;
        }
     // Check if valid IP address
        Matcher m = IPV4_PATTERN_CLIENT.matcher(ipAsString.trim());
        return m.matches();
    }
    
    /**
     * Check if the address is a valid IPv6 address, or a valid IPv4 address / host name
     * with the optional parts allowed by the flags
     * @param address
     * @param acceptAndValidateProtocolIfExist
     * @param acceptAndValidateFtpIfExist
     * @param validateOnlyIp
     * @param validateBothHostAndIP
     * @param acceptAndValidatePortIfExist
     * @param acceptAndValidateSlashAndSubfoldersAfterBaseHostOrIpAddress
     * @return true for a valid address
     */
    public static boolean isAddressValid(String address, boolean acceptAndValidateProtocolIfExist,
    								boolean acceptAndValidateFtpIfExist,
    								boolean validateOnlyIp, 
    								boolean validateBothHostAndIP,
    								boolean acceptAndValidatePortIfExist, 
    								boolean acceptAndValidateSlashAndSubfoldersAfterBaseHostOrIpAddress ) {
    	
    	// Null and empty input fail before any other step.
    	if(address == null || address.length() == 0){
    		return false;
    	}
    	
    	address = address.toLowerCase();
    	
    	// Check if "://" and prefix
    	if(address.startsWith("://")){
    		// A bare "://" prefix would otherwise satisfy the optional scheme group, whose scheme
    		// word is itself optional.
    		return false;
    	}
    	
    	// If Url contain only "http://" or "https://" or "ftp://" no validation will return false
        if (address.equals( "http://" ) || address.equals( "https://" ) || 
            address.equals( "ftp://" )) {
            return false;
        }
        
        // Any '%' anywhere refuses the address, which also excludes IPv6 zone suffixes such as
        // "fe80::1%1".
        if (address.contains("%")) {
            return false;
        }
    	
    	// Check If input is IP6
    	if(IPv6Utils.countColons(address) > 1 && address.contains("[") && address.contains("]")){
    		// Check  if Words starts with "http" and remove it
    		if(address.startsWith("http://[")){
    			address = address.substring(7, address.length()); 
    		}
    		
    		// Check if the address starts with "https"
    		if(address.startsWith("https://[")){
    			address = address.substring(8, address.length()); 
    		}
    		
    		// Take sub string till ] character
    		int closeIndex = address.indexOf("]");
    		
    		String ipv6Address ="";
    		// The earlier contains("]") test means this branch is reached only when no ']' follows
    		// the scheme prefix.
    		if(closeIndex < 0){
    			return false;
    		}
    		else{
    			// Take portion of char between [ ]
    			ipv6Address = address.substring(1, closeIndex);
    			if(ipv6Address.equals(""))
    				return false;
    		}
    		address = ipv6Address;
    	} 
    	
    	// check for valid IPv6
    	if(IPv6Utils.countColons(address) > 1){
    		// For text with more than one colon, IPv6Utils alone decides, and the scheme, port and
    		// path flags are not applied.
    		return IPv6Utils.isValidIPV6Address(address);
    	}
    	
    	 
    	// The pattern is assembled in four optional parts: scheme, host or IP, port and path;
    	// String.matches at the end requires the whole address to match.
    	StringBuffer sbRegularExpression = new StringBuffer();
    	
    	// ----- Part 1 of Regular Expression
    	// Regular expression to validate start protocol of the Url
    	if(acceptAndValidateProtocolIfExist == true || acceptAndValidateFtpIfExist == true){
    		// Tracks whether "|ftp" needs a leading alternation bar.
    		boolean isHttpProtocolAdded = false;
	    	// With both flags this part becomes "^((https|http|ftp)?://)?", so the scheme and its
	    	// "://" may be left out.
	    	sbRegularExpression.append("^(");
	        sbRegularExpression.append("("); 
	    	if(acceptAndValidateProtocolIfExist == true){
                sbRegularExpression.append("https|http");
	    		isHttpProtocolAdded = true;
	    	}
	    	if(acceptAndValidateFtpIfExist == true){
	    		if(isHttpProtocolAdded == true)
	    			sbRegularExpression.append("|ftp");
	    		else
	    			sbRegularExpression.append("ftp");
	    	}
	    	// Closes the scheme group and makes the whole prefix optional.
	    	sbRegularExpression.append(")?://)?");
        }
    	
    	
    	// ----- Part 2 of Regular Expression
    	// Formulate regular expression for base host or ip address validation based on source variable arguments.
    	if(validateBothHostAndIP == true){
    		// Host name or IP address are accepted for validation.
    		sbRegularExpression.append("(([0-9a-z_!~*'().&=+$%-]+: )?[0-9a-z_!~*'().&=+$%-]+@)?");
    		// Either an IPv4 dotted quad or one of the host name forms that follow, after optional
    		// user information ending in '@'.
    		sbRegularExpression.append("((?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)");
    		sbRegularExpression.append("|");
    		// A label is letters and digits, or up to 63 characters that begin and end with a
    		// letter or digit and may hold '-' or '/' inside.
    		sbRegularExpression.append("([a-z0-9]{1,255}|([a-z0-9][a-z0-9//-]{0,61}[a-z0-9]))|");
            sbRegularExpression.append("((([a-z0-9]{1,255}|([a-z0-9][a-z0-9//-]{0,61}[a-z0-9]))\\.)*");
            sbRegularExpression.append("([a-z]{1,255}|([a-z][a-z0-9//-]{0,61}[a-z0-9])))?)");
    	}
    	else{
    		// Either IP address or host name is accepted for validation
    		if(validateOnlyIp == true){
    			// IP address is allowed
    			sbRegularExpression.append("(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)|");
    		}
    		else{
    			// Host name is allowed
    			sbRegularExpression.append("(([0-9a-z_!~*'().&=+$%-]+: )?[0-9a-z_!~*'().&=+$%-]+@)?");
    			// Regular expression for base host
    			sbRegularExpression.append("([a-z0-9]{1,255}|([a-z0-9][a-z0-9//-]{0,61}[a-z0-9]))");
    			// An optional tail of dot-terminated labels ending in a label that starts with a
    			// letter.
    			sbRegularExpression.append("((([a-z0-9]{1,255}|([a-z0-9][a-z0-9//-]{0,61}[a-z0-9]))\\.)*");
    			sbRegularExpression.append("([a-z]{1,255}|([a-z][a-z0-9//-]{0,61}[a-z0-9])))?");
    		}
    	}
    	
    	
    	// ----- Part 3 of Regular Expression
    	// Regular expression for port validation
    	if(acceptAndValidatePortIfExist == true){
    		// An optional ':' followed by up to five digits, with the five-digit alternatives
    		// limiting the value.
    		sbRegularExpression.append("(:([0-9]|[0-9][0-9]|[0-9][0-9][0-9]|[0-9][0-9][0-9][0-9]|(65[0-5][0-3][0-5]|65[0-4][0-9][0-9]|[0-6][0-4][0-9][0-9][0-9]|[0-5][0-9][0-9][0-9][0-9])))?");
    	}
    	// Makes the last part optional when it is not already. For validateIPAddress the pattern
    	// ends in '|' here, and the '?' added is removed again below, so the final pattern is the
    	// dotted quad followed by an empty alternative; the empty string was already refused at
    	// the start.
    	if(sbRegularExpression.length() > 0 && sbRegularExpression.charAt(sbRegularExpression.length()-1 ) != '?'){
    		sbRegularExpression.append("?");
    	 }
    		
    	
    	
    	// ----- Part 4 of Regular Expression
        // Regular expression for after base host or ip address related validation     
        if(acceptAndValidateSlashAndSubfoldersAfterBaseHostOrIpAddress == true){
        	// Allows no path, a single '/', or one or more "/segment" parts with an optional
        	// trailing '/', e.g. "host:8080/a/b/".
        	sbRegularExpression.append("((/?)|");
        	sbRegularExpression.append("(/[0-9a-z_!~*'().;?:@&=+$,%#-]+)+/?)$");
        }
        
        // A trailing '?' left by the step above is removed, so the final pattern does not end with
        // that quantifier.
        if(sbRegularExpression.length() > 0  && sbRegularExpression.charAt(sbRegularExpression.length()-1 ) == '?'){
        	sbRegularExpression.deleteCharAt(sbRegularExpression.length() - 1);
        }
        
        // String.matches compiles the built pattern on each call and succeeds only when it covers
        // the entire address.
        if(address.matches(sbRegularExpression.toString())){
        	return true;
        }
        else{
        	return false;
        }

    }
    
    /**
     * Checks only the upper bound: validDate(0, 1) returns true. month is 1-based.
     */
    public static boolean validDate(int day, int month){
        GregorianCalendar gc = new GregorianCalendar();
        // A leap year is used so that February allows the 29th.
        gc.set(Calendar.YEAR, 1972); //any leap year
        // The day is set to 1 before the month so that, when the fields are resolved, today's day
        // of month (e.g. the 31st) cannot roll a short month such as April into May and report
        // May's length.
        gc.set(Calendar.DAY_OF_MONTH, 1);
        gc.set(Calendar.MONTH, month - 1);
        // getActualMaximum returns the length of the chosen month in 1972, e.g. 29 for month 2 and
        // 30 for month 4.
        if(day <= gc.getActualMaximum(Calendar.DAY_OF_MONTH))
            return true;
        else 
            return false;
    }
    
    /**
     * Prints validateAddress results for sample IPv6 literals and bracketed URLs to standard
     * output; the DNS flag is true in every call. The isIpv6Address call may perform a name
     * lookup.
     */
    public static void main(String[] args) {
    	System.out.println(validateAddress("1:2:3:4:5:6:7:8", true));
    	System.out.println(validateAddress("2002:c0a8:101::42", true));
    	System.out.println(validateAddress("2003:dead:beef:4dad:23:46:bb:101", true));
    	System.out.println(validateAddress("::", true));
    	System.out.println(validateAddress("::1", true));
    	System.out.println(validateAddress("FF01::101", true));
    	System.out.println();
      //below is invalid case

    	System.out.println(validateAddress("2001:DB8:0:0:8:800:200C:417A:221", true));     
    	System.out.println(validateAddress("3ffe:0b00:0000:0001:0000:0000:000a", true));// Invalid Unicast number of groups
    	System.out.println(validateAddress("1::5:1.2.3.256", true));                     //  Invalid IPv4 mapped invalid IPv4 format
    	System.out.println(validateAddress("0:0:0:255.255.255.255", true));               //  Invalid IPv4 mapped invalid IPv4 format
    	System.out.println(validateAddress("1::1:1:1:1:1:1:1:1", true));                   // number of group bigger > 8
    	System.out.println(validateAddress("1fff::a88:85a3::172.31.128.1", true));       // Double "::"
    	System.out.println(validateAddress("1111::3333:4444:5555::7777:8888", true));    // Double "::"
    	System.out.println(validateAddress("https://[fd07:2fa:6cff:2020:20d:5dff:fe01:33c4/auth.asp]", true));
    	System.out.println(isIpv6Address("workstation1.example"));
    	System.out.println(validateAddress("::0fff:c000:280", true)); //  valid compressed
    	System.out.println(validateAddress("1234:0:0:1234:1234:1234:1234:1234", true));
    	System.out.println(validateAddress("1234:0000:0000:1234:1234:1234:1234:1234%20", true));
    	System.out.println(validateAddress("::ffff;c000:280", true));                     // Invalid address separator ";"
    	System.out.println(validateAddress("1234::gggg:1234:1234:1234:1234:1234:1234", true));   // Invalid character "g"
    	System.out.println(validateAddress("1234::GGGG:1234:1234:1234:1234", true));   // Invalid character "g"
    	System.out.println(validateAddress("3ffe::1", true));
    	System.out.println(validateAddress("3ffe:0:0:0:0:0:0:1", true));
    	System.out.println(validateAddress("3ffe:0000:0000:0000:0000:0000:0000:1", true));
    }

	

}
