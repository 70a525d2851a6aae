package com.cydavik.cc.bl.util;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wraps some client side validation.
 */
public class ValidationUtils
{
    private static Pattern emailPattern = null;

    private static Pattern asciiPattern = null;

    private static Pattern alphanumericPattern = null;
    private static Pattern numericPattern = null;

    private static Pattern usernamePattern = null;
    private static Pattern usernameRemotePattern = null;

    // various issue codes for validation; these can be mapped differently for common messages
    public static final int VALID_IP = 0;
    /**
     * Non-zero codes returned by validateRegularIPAddress(es). Callers can map each one to its own
     * message.
     */
    public static final int INVALID_REGULAR_IP = 1;
    public static final int INVALID_CHARACTER_IP = 2;
    public static final int INVALID_IP = 3;

    /**
     * Upper length limit applied to addresses after they match.
     */
    public static final int STRING_LENGTH_255 = 255;
    public static final int MINTCPPORTNUMBER = 1;
    public static final int MAXTCPPORTNUMBER = 65535;

    private static final String IPV4_REGEXP_CLIENT = "\\b(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\b";

    /**
     * Validates the IP address or host name.
     *
     * @param addressOrHostname IP address or host name.
     * @param checkHostname     Set to true if host name is expected.
     * @return True if valid; false otherwise;
     */
    public static boolean validateAddress(String addressOrHostname, boolean checkHostname)
    {
        // The IP check always runs. A host name is accepted only when checkHostname is true.
        boolean bValid = validateIPAddress(addressOrHostname);
        if (checkHostname)
        {
            bValid = bValid || validateNetworkAddress(addressOrHostname);
        }
        return bValid;
    }
    /**
     * ex. 192.168.1.1,255.255.255.0 ; returns 0 in case of a valid IP --this is uniform behaviour for common method passing
     * any integer
     * non-zero returns will indicate its an error
     */
    public static int validateRegularIPAddresses(String addressOrHostname)
    {
        // A blank string is rejected. A string made only of commas, such as ",", passes this
        // check, splits into no entries and returns VALID_IP.
        if (addressOrHostname.trim().equals(""))
        {
            return INVALID_IP;
        }
        String[] ips = addressOrHostname.split(",");
        for (int i = 0; i < ips.length; i++)
        {
            String currIp = ips[i].trim();
            if (currIp.equals(""))
            {
                continue;
            }
            int validationResult = validateRegularIPAddress(currIp);
            if (validationResult != VALID_IP)
            {
                return validationResult;
            }
        }
        return VALID_IP;
    }
    public static boolean validateIPAddress(String address)
    {
        boolean bValid = false;
        // The flags passed mean "IP only", so host names are rejected here, with IPv6 going
        // through IPv6Utils. The 255-character limit applies after the address has matched.
        if (isAddressValid(address, false, false, true, false, false, false))
        {
            bValid = address.length() <= STRING_LENGTH_255;
        }
        return bValid;
    }
    public static int validateRegularIPAddress(String address) // ex. 192.168.1.1/255.255.255.0
    {
        String sRegularPattern = ".*[_%\\*\\?\\[\\]].*";
        // pattern to tell if "_" "%" "*" "?" "[" "]" exists in the string
        // let us panic only if these are detected
        String sAlphabetPattern = ".*[a-zA-Z].*";
        Pattern.compile(sAlphabetPattern);
        Pattern regularPattern = Pattern.compile(sRegularPattern);
        // Only input containing one of _ % * ? [ ] is treated as a wildcard pattern and checked
        // for bracket balance. Anything else has to be a literal IP address.
        if (regularPattern.matcher(address).matches())
        {
            if (isValidRegularExpression(address))
            {
                return VALID_IP;
            }
            else
            {
                return INVALID_REGULAR_IP;
            }
        }
        else
        {
            if (validateIPAddress(address))
            {
                return VALID_IP;
            }
            else
            {
                return INVALID_IP;
            }
        }
    }
    /**
     * Validates a network address with the same checks as validateNetworkAddress.
     *
     * @param address Host name, protocol, port and subfolders are optional
     * @return True if valid; false otherwise
     */
    public static boolean validateNetworkAddressAllowLeadingNumbers(String address)
    {
        boolean bValid = false;
        if (address == null)
        {
            return false;
        }
        // Same flags and same 255-character limit as validateNetworkAddress. Protocol, ftp, port
        // and a trailing path are all allowed.
        if (isAddressValid(address, true, true, false, false, true, true))
        {
            bValid = address.length() <= STRING_LENGTH_255;
        }
        return bValid;
    }
    /**
     * Validate host name.
     *
     * @param address Host name (www.sun.com). Format (http[s]://hostname:port[/...])
     *                protocol, port and '/...' are optional
     * @return True if valid; false otherwise
     */
    public static boolean validateNetworkAddress(String address)
    {
        boolean bValid = false;

        if (address == null)
        {
            return false;
        }
        if (isAddressValid(address, true, true, false, false, true, true))
        {
            bValid = address.length() <= STRING_LENGTH_255;
        }
        return bValid;
    }
    /**
     * Validates the port number.
     *
     * @param port The port number stored as String.
     * @return True if valid; false otherwise.
     */
    public static boolean validatePort(String port)
    {
        // validateNumber accepts a leading '-', so negative values reach the range check and fail
        // there.
        if (port == null || port.length() == 0 || !validateNumber(port))
        {
            return false;
        }
        try
        {
            return validatePort(Integer.parseInt(port));
        }
        catch (NumberFormatException nfe)
        {
            return false;
        }
    }
    /**
     * Validates the port number
     *
     * @param port The port number
     * @return True if valid; false otherwise.
     */
    public static boolean validatePort(int port)
    {
        // Port 0 is excluded. The valid range is 1 to 65535 inclusive.
        return (port >= MINTCPPORTNUMBER) && (port <= MAXTCPPORTNUMBER);
    }
    /**
     * Validate if this subnet is correct.
     *
     * @param mask Subnet mask
     * @return True if valid; false otherwise.
     */
    private static boolean validateMask(int mask)
    {
        if (mask >= -1)
        {
            return false;
        }
        for (int initialMask = 0x80000000; initialMask < -1; initialMask >>= 1)
        {
            // Candidates rise towards -1 as bits are added. Once a candidate is above the mask, no
            // later one can equal it, so the loop stops early for masks like 255.0.255.0.
            if (initialMask > mask)
            {
                break;
            }
            if (mask == initialMask)
            {
                return true;
            }
        }
        return false;
    }
    /**
     * Validate if this subnet is correct.
     *
     * @param mask Subnet mask
     * @param netMask indicate if it is checking for a full network mask(255.255.255.255)
     * @return True if valid; false otherwise.
     */
    public static boolean validateMask(String mask, boolean netMask)
    {
        int intMask = -1;
        try
        {
            intMask = convertAddressToInt(mask);
        }
        catch (ParseException e)
        {
            return false;
        }
        // An all-ones mask (-1) is accepted only when netMask is true. Otherwise it goes to
        // validateMask(int), which rejects it.
        return netMask && intMask == -1 ? true : validateMask(intMask);
    }
    /**
     * Checks whether the prefix length does not exceed the address type maximum length.
     *
     * @param strLen the prefix length to check
     * @param addr   address type that determines the max length
     * @return true or false
     */
    public static boolean validatePrefixLen(String strLen, InetAddress addr)
    {
        int len;
        try
        {
            len = Integer.parseInt(strLen);
        }
        catch (NumberFormatException e)
        {
            return false;
        }
        // The maximum is taken from the address type: 4 bytes give 32 and 16 bytes give 128. A
        // prefix length of 0 is rejected.
        return len > 0 && len <= addr.getAddress().length * 8;
    }
    /**
     * Checks whether two IPs are on the same subnet
     * (subnetIP1 == subnetIP2)
     *
     * @param ip1  First IP address
     * @param ip2  Second IP address
     * @param mask Mask
     * @return True if both IPs and the mask are valid and the IPs are on the same subnet; false otherwise.
     */
    public static boolean checkSameSubnet(String ip1, String ip2, String mask)
    {
        //Check that both IPs and the mask are correct
        if (validateIPAddress(ip1) == false)
        {
            return false;
        }
        if (validateIPAddress(ip2) == false)
        {
            return false;
        }
        if (validateMask(mask, true) == false)
        {
            return false;
        }

        // Tokenising on '.' assumes dotted IPv4 text. The mask has passed validateMask, so it has
        // exactly four octets.
        StringTokenizer st1 = new StringTokenizer(ip1, ".");
        StringTokenizer st2 = new StringTokenizer(ip2, ".");
        StringTokenizer strMask = new StringTokenizer(mask, ".");

        //Check that they all are on the same subnet
        while (strMask.hasMoreTokens())
        {
            int msk = Integer.parseInt(strMask.nextToken());
            int nstMask1 = Integer.parseInt(st1.nextToken());
            int nstMask2 = Integer.parseInt(st2.nextToken());
            if ((nstMask1 & msk) != (nstMask2 & msk))
            {
                return false;
            }
        }
        return true;
    }
    /**
     * Validate if two IPs are on the same subnet.
     * Check if (subnetIP1 == subnetIP2)
     *
     * @param firstIp    First IP address
     * @param firstMask  Networks mask of first IP address
     * @param secondIp   Second IP address
     * @param secondMask Networks mask of second IP address
     * @return True if valid; false otherwise.
     * @see com.cydavik.cc.bl.util.ValidationUtils#checkSameSubnet(String, String, String)
     */
    public static boolean checkBothSameSubnet(String firstIp, String firstMask, String secondIp, String secondMask)
    {
        try
        {
            int firstSubnet = getSubnetAddress(firstIp, firstMask);
            int secondSubnet = getSubnetAddress(secondIp, secondMask);
            // Both sides are reduced to network addresses first. Masks of different lengths can
            // still produce equal subnets.
            return (firstSubnet == secondSubnet);
        }
        catch (ParseException e)
        {
            return false;
        }
    }
    /**
     * Get subnet address
     *
     * @param ip   IP address
     * @param mask IP mask
     * @return Subnet address
     * @throws ParseException if convertion has failed
     * @see com.cydavik.cc.bl.util.ValidationUtils#convertAddressToInt(String)
     */
    public static int getSubnetAddress(String ip, String mask) throws ParseException
    {
        int address, intMask;
        address = convertAddressToInt(ip);
        intMask = convertAddressToInt(mask);
        return address & intMask;
    }
    /**
     * Converts a string representation of the IP address or subnet mask to its integer value
     *
     * @param address String representation of the IP address or subnet mask
     * @return integer representation of the IP address or subnet mask
     * @throws ParseException if the fourth byte of the IP address is missing
     *                        ex. 255.255.255
     *                        or an invalid IP address format is detected
     *                        missing number(or character) between 2 dots ex. 255... or 255..255
     */
    public static int convertAddressToInt(String address) throws ParseException
    {
        final String separator = ".";
        if (address == null)
        {
            throw new ParseException("Address is null", -1);
        }
        // StringTokenizer silently skips empty tokens, so "1..2.3.4", ".1.2.3" or "1.2.3." would
        // be read as three fields or hide a gap. These forms are rejected up front for that
        // reason.
        if (address.indexOf(separator + separator) > -1 ||
            address.indexOf(separator) == 0 || address.lastIndexOf(separator) == (address.length() - 1))
        {
            throw new ParseException("Address contains invalid sequences", -1);
        }
        StringTokenizer toker = new StringTokenizer(address, separator);
        //ensure that four fields are present
        if (toker.countTokens() != 4)
        {
            throw new ParseException("Address does not contains 4 tokens", -1);
        }

        String strToken = null;
        int byteToken = -1;
        int intMask = 0x00000000;
        int tokenNumber = 0;
        while (toker.hasMoreTokens())
        {
            strToken = toker.nextToken();
            //check that token contains only digits
            if (!validateNumber(strToken))
            {
                throw new ParseException("Address token is not a number", tokenNumber);
            }
            try
            {
                byteToken = Integer.parseInt(strToken);
            }
            catch (NumberFormatException e)
            {
                throw new ParseException("For input string", -1);
            }
            // validateNumber lets a leading '-' through, so this range check is what keeps each
            // octet within 0..255.
            if (byteToken < 0 || byteToken > 255)
            {
                throw new ParseException("Address token is out of range", tokenNumber);
            }
            intMask <<= 8;
            intMask |= byteToken;
            tokenNumber++;
        }
        return intMask;
    }
    /**
     * Checks that two IP addreesses are on the same IP type (IPv4 or IPv6)
     *
     * @param from the first IP address that needs validation
     * @param to   the second IP address that needs validation
     * @return true or false
     */
    public static boolean checkSameIPType(String from, String to)
    {
        InetAddress fromAddr = null;
        InetAddress toAddr = null;
        boolean fromIpv6 = false;
        boolean toIpv6 = false;
        try
        {
            // For a literal IP address InetAddress.getByName only parses the text. For a host name
            // it does a name lookup, and an unknown name returns false.
            fromAddr = InetAddress.getByName(from);
            toAddr = InetAddress.getByName(to);
            if (fromAddr instanceof Inet6Address)
            {
                fromIpv6 = true;
            }
            if (toAddr instanceof Inet6Address)
            {
                toIpv6 = true;
            }
            if (fromIpv6 != toIpv6)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        catch (UnknownHostException e)
        {
            return false;
        }
    }
    /**
     * checks if the passed IP Address is an IPv6Address or not
     *
     * @param ipAddr ip address whose type is to be checked
     * @return true or false
     */
    public static boolean isIpv6Address(String ipAddr)
    {
        try
        {
            // Any input that does not resolve to an Inet6Address, including an unknown host,
            // returns false.
            InetAddress inetAddr = InetAddress.getByName(ipAddr);
            if (!(inetAddr instanceof Inet6Address))
            {
                return false;
            }
            return true;
        }
        catch (UnknownHostException e)
        {
            return false;
        }
    }
    /**
     * Checks if "from" IP is less than "to" IP This method takes into consideration if the IP Address is IPv4 or IPv6 This
     * will not check for the IP type, need to do that explicitly somewhere else
     *
     * @param from txt field
     * @param to   txt field
     * @param mask full subnet mask
     * @return true if from is less than to false if from is greater than to
     */
    public static boolean checkIPRange(String from, String to, String mask)
    {
        if (validateIPAddress(from) == false)
        {
            return false;
        }
        if (validateIPAddress(to) == false)
        {
            return false;
        }

        InetAddress toAddr = null;
        InetAddress fromAddr = null;
        boolean isIpv6Addr = false;

        try
        {
            fromAddr = InetAddress.getByName(from);
            toAddr = InetAddress.getByName(to);
            if (fromAddr instanceof Inet6Address && toAddr instanceof Inet6Address)
            {
                isIpv6Addr = true;
            }
        }
        catch (UnknownHostException e)
        {
        }
        // Both ends must resolve to IPv6 to take this path. A resolution failure is swallowed
        // above, and the method then continues with the dotted IPv4 comparison.
        if (isIpv6Addr)
        {
            ByteBuffer fromAddrBuffer = ByteBuffer.wrap(fromAddr.getAddress());
            ByteBuffer toAddrBuffer = ByteBuffer.wrap(toAddr.getAddress());
            // The bytes are compared as unsigned values in order, so the first differing
            // byte decides. Equal addresses give 0 and are accepted.
            if (compareUnsigned(fromAddrBuffer.array(), toAddrBuffer.array()) <= 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            StringTokenizer stringMask = null, strFrom, strTo;

            if (validateMask(mask, true))
            {
                stringMask = new StringTokenizer(mask, ".");
            }

            strFrom = new StringTokenizer(from, ".");
            strTo = new StringTokenizer(to, ".");

            //Check that "from" <= "to"
            while (strFrom.hasMoreTokens())
            {
                // With no usable mask, msk stays 0 and the octets are compared as they are.
                int msk = 0;
                if (stringMask != null)
                {
                    msk = Integer.parseInt(stringMask.nextToken());
                }
                int nstFrom = Integer.parseInt(strFrom.nextToken());
                int nstTo = Integer.parseInt(strTo.nextToken());

                if ((nstFrom | msk) > (nstTo | msk))
                {
                    return false;
                }
                if ((nstFrom | msk) < (nstTo | msk))
                {
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Checks if "from" IP is less than "to" IP
     * <p/>
     * Instead of using the netmask to determine subnet, this method treats all entries in an IP address as a contiguous
     * number.
     *
     * @param from Start of the range
     * @param to   End of the range
     * @return True if valid; false otherwise.
     */
    public static boolean checkGlobalIPRange(String from, String to)
    {
        if (!validateIPAddress(from))
        {
            return false;
        }
        if (!validateIPAddress(to))
        {
            return false;
        }

        if (from.indexOf(':') >= 0 || to.indexOf(':') >= 0)
        {
            try
            {
                byte[] fromBytes = InetAddress.getByName(from).getAddress();
                byte[] toBytes = InetAddress.getByName(to).getAddress();
                return fromBytes.length == toBytes.length && compareUnsigned(fromBytes, toBytes) <= 0;
            }
            catch (UnknownHostException e)
            {
                return false;
            }
        }

        StringTokenizer strFrom, strTo;
        strFrom = new StringTokenizer(from, ".");
        strTo = new StringTokenizer(to, ".");

        //Check that "from" <= "to"
        while (strFrom.hasMoreTokens())
        {
            int nstFrom = Integer.parseInt(strFrom.nextToken());
            int nstTo = Integer.parseInt(strTo.nextToken());

            if (nstFrom < nstTo)
            {
                return true;
            }
            if (nstFrom > nstTo)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if "from" IP is less than "to" IP
     * <p/>
     * Instead of using the netmask to determine subnet, this method treats all entries in an IP address as a contiguous
     * number.
     *
     * @param <T>  Type holding an IP address
     * @param from Start of the range
     * @param to   End of the range
     * @return True if valid; false otherwise.
     */
    public static <T extends InetAddress> boolean checkGlobalIPRange(T from, T to)
    {
        // Both arguments share the type T, but only the type of "from" picks the branch. An
        // InetAddress of any other type returns false.
        if (from instanceof Inet4Address)
        {
            return (compare(AddressUtils.intArrayFromInetAddress((Inet4Address) from),
                            AddressUtils.intArrayFromInetAddress((Inet4Address) to)) <= 0);
        }
        if (from instanceof Inet6Address)
        {
            return (compare(AddressUtils.intArrayFromInetAddress((Inet6Address) from),
                            AddressUtils.intArrayFromInetAddress((Inet6Address) to)) <= 0);
        }
        return false;
    }

    /**
     * Compares two integer-based IP address representations
     *
     * @param addr1 first address to compare.
     * @param addr2 second address to compare
     * @return <code>-1</code> if addr1 < addr2; <code>0</code> if addr1 == addr2; <code>+1</code> if addr1 > addr2
     */
    public static int compare(int[] addr1, int[] addr2)
    {
        // Walks the length of addr1, so addr2 must be at least as long. The first differing
        // element decides the order, and equal arrays return 0.
        for (int i = 0; i < addr1.length; i++)
        {
            if (addr1[i] != addr2[i])
            {
                return (addr1[i] < addr2[i] ? -1 : (addr1[i] > addr2[i] ? 1 : 0));
            }
        }
        return 0;
    }

    private static int compareUnsigned(byte[] addr1, byte[] addr2)
    {
        for (int i = 0; i < addr1.length; i++)
        {
            int diff = (addr1[i] & 0xff) - (addr2[i] & 0xff);
            if (diff != 0)
            {
                return diff;
            }
        }
        return 0;
    }

    /**
     * Checks whether two IPs are on the same network?
     *
     * @param address1 First IP address.
     * @param address2 Second IP address.
     * @param mask     Subnet mask.
     * @return True if on the same network; false otherwise.
     */
    public static boolean checkSameNetworkDiscovery(String address1, String address2, String mask)
    {
        int maskCurrent, address1Current, address2Current;

        StringTokenizer address1Tokens = new StringTokenizer(address1, ".");
        StringTokenizer address2Tokens = new StringTokenizer(address2, ".");
        StringTokenizer maskTokens = new StringTokenizer(mask, ".");

        //Check that they all are on the same subnet
        while (maskTokens.hasMoreTokens())
        {
            maskCurrent = Integer.parseInt(maskTokens.nextToken());
            // Each octet is compared under its mask octet, so partial mask octets such as
            // 254 are checked as well.
            address1Current = Integer.parseInt(address1Tokens.nextToken()) & maskCurrent;
            address2Current = Integer.parseInt(address2Tokens.nextToken()) & maskCurrent;
            if (address1Current != address2Current)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Check if the range consisting of from - to is not empty
     *
     * @param from start of the range
     * @param to   end of the range
     * @return true if valid, false otherwise
     */
    public static boolean checkIPRange(String from, String to)
    {
        // A null mask means validateMask fails, so octets are compared without masking.
        return checkIPRange(from, to, null);
    }

    /**
     * Checks if the mail is valid e-mail address.
     *
     * @param mail E-mail address
     * @return True if the mail is valid email address; false otherwise.
     */
    public static boolean validateMail(String mail)
    {
        // Multiple email addresses separated by a semicolon separated by a space are supported.
        if (emailPattern == null)
        {
            // Accepts one address or several joined by ';', with optional whitespace after each
            // ';'. The top-level part must be letters only.
            String patt = "^[a-zA-Z0-9.@_-]+[@][a-zA-Z0-9._-]+[.][a-zA-Z]+[;]*([;][\\s]*" +
                          "[a-zA-Z0-9.@_-]+[@][a-zA-Z0-9._-]+[.][a-zA-Z]+[;]*[\\s]*)*$";
            // Compiled on first use and cached in the static field for later calls.
            emailPattern = Pattern.compile(patt);
        }

        Matcher m = emailPattern.matcher(mail);
        return m.matches();

    }

    /**
     * Validates a single email address, to see if it conforms to the basic format
     * correctness.
     *
     * @param mail String containing email address
     * @return boolean indicating whether the pattern matched correctly
     */
    public static boolean validateSingleMail(String mail)
    {
        Pattern p = Pattern.compile("^[\\w-\\.]+@([\\w-]+\\.)+[\\w-]{2,4}$");
        Matcher m = p.matcher(mail);
        return m.matches();
    }

    /**
     * Validate username
     *
     * @param username     Username
     * @param isRemoteUser true if user is remote, otherwise false.
     * @return True if valid; false otherwise.
     */
    public static boolean validateUsername(String username, boolean isRemoteUser)
    {
        if (usernamePattern == null)
        {
            // Letters, digits, '_', '.' and '-' only. An empty username matches because of the
            // '*'.
            usernamePattern = Pattern.compile("[a-zA-Z0-9_.-]*");
        }
        if (isRemoteUser && usernameRemotePattern == null)
        {
            usernameRemotePattern = Pattern.compile("[a-zA-Z0-9_.-@!@#$%^&*()]*");
        }
        // Remote users are checked against a separate pattern that also admits symbols.
        Matcher m = isRemoteUser ? usernameRemotePattern.matcher(username) : usernamePattern.matcher(username);
        return m.matches();
    }

    /**
     * Validate username
     *
     * @param username Username
     * @return True if valid; false otherwise.
     */
    public static boolean validateUsername(String username)
    {
        return validateUsername(username, false);
    }

    /**
     * Validate User Full Name
     *
     * @param username Full name
     * @return True if valid; false otherwise.
     */
    public static boolean validateFullName(String username)
    {
        boolean isRemoteUser = false;
        // Also matches the empty string, and allows whitespace, commas and periods.
        Pattern fullNamePattern = Pattern.compile("[\\sa-zA-Z0-9_.,-]*");
        Matcher m = fullNamePattern.matcher(username);
        return m.matches();
    }

    /**
     * Helper to match the given string against the passed regular expression.
     *
     * @param password to check
     * @param pattern  Regular expression to check against
     * @return true if matches else false.
     */
    public static boolean matchesPattern(String password, Pattern pattern)
    {
        Matcher m = pattern.matcher(password);
        // Uses find(), so a match anywhere in the input is enough. The pattern must carry its own
        // ^ and $ to require a whole-string match.
        return m.find();
    }

    /**
     * Validates the phone number.
     *
     * @param clientPhone Phone number, including 1-2-3
     * @return True if the best guessed phone number format; false otherwise.
     */
    public static boolean validatePhone(String clientPhone)
    {
        // A null number throws NullPointerException. Whitespace-only input is trimmed to empty and
        // rejected.
        clientPhone = clientPhone.trim();

        char ch;
        //Handle no value validation
        if (clientPhone.length() == 0)
        {
            return false;
        }

        // Only the character set is checked: digits, '-', '(', ')', '+' and space. The order is
        // not checked, so "+-()" passes.
        for (int i = 0; i < clientPhone.length(); i++)
        {
            ch = clientPhone.charAt(i);
            if (!(validNumber(ch) || validDash(ch) || validBrace(ch) || validPlus(ch) || validSpace(ch)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks that the device name has no invalid characters
     *
     * @param deviceName the name of the device
     * @return true if the name is valid; false otherwise
     */
    public static boolean validateDeviceName(String deviceName)
    {

        if (deviceName.length() == 0 || deviceName.indexOf(".") >= 0)
        {
            return false;
        }

        if (deviceName.indexOf(" ") >= 0)
        {
            return false;
        }

        // An empty name has been refused above. The name must start with a Latin letter or a
        // digit.
        char firstChar = deviceName.charAt(0);
        if (isLatinLetter(firstChar) || Character.isDigit(firstChar))
        {
            return true;
        }

        return false;
    }

    /**
     * Checks that the device name has no spaces
     *
     * @param deviceName the name of the device
     * @return true if the name is valid; false otherwise
     */
    public static boolean validateGenericDeviceName(String deviceName)
    {
        if (deviceName.indexOf(" ") >= 0)
        {
            return false;
        }

        return true;
    }

    /**
     * isLatinLetter - return true if character is a latin letter. Latin letters are A-Z and a-z.
     *
     * @param c the character to test
     * @return true if he character is a latin letter
     */
    private static boolean isLatinLetter(char c)
    {
        if (((c >= 'A') && (c <= 'Z')) || ((c >= 'a') && (c <= 'z')))
        {
            return true;
        }
        return false;
    }

    /**
     * Checks whether the string is a valid number.
     *
     * @param value String to check
     * @return True if valid; false otherwise.
     */
    public static boolean validateNumber(String value)
    {
        // Accepts an optional leading '-' followed by digits. "-" alone and the empty string are
        // rejected, and a '+' sign is not accepted.
        if (value.length() < 1)
        {
            return false;
        }
        if (value.charAt(0) != '-' && !Character.isDigit(value.charAt(0)))
        {
            return false;
        }
        if (value.charAt(0) == '-' && value.length() == 1)
        {
            return false;
        }
        for (int i = 1; i < value.length(); i++)
        {
            // Character.isDigit also accepts non-ASCII Unicode digits, and Integer.parseInt
            // accepts those as well.
            if (!Character.isDigit(value.charAt(i)))
            {
                return false;
            }
        }
        return true;
    }
    /**
     * Checks validate number and checks whether it is within range specified.
     *
     * @param strValue Value
     * @param minValue Minimum value
     * @param maxValue Maximum value
     * @return True if valid, false otherwise.
     */
    public static boolean validateIntInRange(String strValue, int minValue, int maxValue)
    {
        int intValue;

        if (!validateNumber(strValue))
        {
            return false;
        }
        // validateNumber does not bound the length, so a value outside the int range makes
        // parseInt throw NumberFormatException.
        intValue = Integer.parseInt(strValue);
        return !(minValue > intValue || intValue > maxValue);
    }
    /**
     * Checks validate number and checks whether it is within range specified.
     *
     * @param strValue Value
     * @param minValue Minimum value
     * @param maxValue Maximum value
     * @return True if valid, false otherwise.
     */
    public static boolean validateLongInRange(String strValue, long minValue, long maxValue)
    {
        long longValue;

        if (!validateNumber(strValue))
        {
            return false;
        }
        // Same as above for long: a value beyond the long range makes parseLong throw.
        longValue = Long.parseLong(strValue);
        return !(minValue > longValue || longValue > maxValue);
    }

    /**
     * Validates a number.
     *
     * @param ch Character to validate
     * @return True if valid; false otherwise.
     */
    public static boolean validNumber(char ch)
    {
        return ch >= '0' && ch <= '9';
    }

    /**
     * Validates a letter.
     *
     * @param ch Character to validate
     * @return True if valid; false otherwise.
     */
    public static boolean validLetter(char ch)
    {
        return ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'));
    }

    /**
     * Validates the underscore.
     *
     * @param ch Character to validate
     * @return True if valid; false otherwise.
     */
    public static boolean validUnderscore(char ch)
    {
        return ch == '_';
    }

    /**
     * Validates the dash/dot.
     *
     * @param ch Character to validate
     * @return True if valid; false otherwise.
     */
    public static boolean validDashOrDot(char ch)
    {
        return ch == '-' || ch == '.';
    }

    /**
     * Validates a dash
     *
     * @param ch Character to validate
     * @return True if valid; false otherwise.
     */
    public static boolean validDash(char ch)
    {
        return ch == '-';
    }

    /**
     * Validates the parenthesis
     *
     * @param ch Character to validate
     * @return True if valid; false otherwise.
     */
    public static boolean validBrace(char ch)
    {
        return (ch == '(' || ch == ')');
    }

    /**
     * Validates the plus.
     *
     * @param ch Character to validate
     * @return True if valid; false otherwise.
     */
    public static boolean validPlus(char ch)
    {
        return ch == '+';
    }

    /**
     * Validates the space.
     *
     * @param ch Character to validate
     * @return True if valid; false otherwise.
     */
    public static boolean validSpace(char ch)
    {
        return ch == ' ';
    }

    /**
     * Checkes whether string value is either null or empty string.
     *
     * @param str Text metric string.
     * @return True if empty; false otherwise.
     */
    public static boolean checkEmptyString(String str)
    {
        // Whitespace-only strings count as empty, the same as null and "".
        return ((str == null) || (str.length() == 0) || (str.trim().length() == 0));
    }

    /**
     * checks whether string value length is less than length
     *
     * @param str    Text metric string.
     * @param length to check against
     * @return True if less than; false otherwise.
     */
    public static boolean isLengthLesserThan(String str, int length)
    {
        // A null string throws NullPointerException. The same applies to the two methods below.
        return (str.length() < length);
    }

    /**
     * checks whether string value length is less than or equal to length
     *
     * @param str    Text metric string.
     * @param length to check against
     * @return True if less than or equal to; false otherwise.
     */
    public static boolean isLengthLesserOrEqualTo(String str, int length)
    {
        return (str.length() <= length);
    }

    /**
     * checks whether string value length is greater than length
     *
     * @param str    Text metric string.
     * @param length to check against
     * @return True if longer than; false otherwise.
     */
    public static boolean isLengthBiggerThan(String str, int length)
    {
        return (str.length() > length);
    }

    /**
     * checks whether given string is alphanumeric
     *
     * @param str the string to be validated
     * @return true if matches else false
     */
    public static boolean checkAlphanumeric(String str)
    {
        if (alphanumericPattern == null)
        {
            // Besides letters, digits and space, the pattern also admits $ % ^ & . , and /. The
            // empty string matches.
            String patt = "[a-zA-Z0-9$%^&.,/ ]*";
            alphanumericPattern = Pattern.compile(patt);
        }
        Matcher m = alphanumericPattern.matcher(str);
        return m.matches();
    }

    public static boolean checkNumeric(String str)
    {
        if (numericPattern == null)
        {
            // Digits only, with no sign. The empty string matches because of the '*'.
            String patt = "[0-9]*";
            numericPattern = Pattern.compile(patt);
        }
        Matcher m = numericPattern.matcher(str);
        return m.matches();
    }

    /**
     * Compare two ipv4 networks
     *
     * @param ip1 the first ipv4 address
     * @param ip2 the second ipv4 address
     * @return true if both ips addresses represent the same address, false otherwise
     */
    public static boolean compareIPs(String ip1, String ip2)
    {
        String[] ip1A = ip1.split("\\.");
        String[] ip2A = ip2.split("\\.");

        // String.split drops trailing empty strings, so "1.2.3." and "1.2.3" split to the same
        // length.
        if (ip1A.length != ip2A.length)
        {
            return false;
        }

        for (int i = 0; i < ip1A.length; i++)
        {
            try
            {
                if (Integer.parseInt(ip1A[i]) != Integer.parseInt(ip2A[i]))
                {
                    return false;
                }
            }
            catch (NumberFormatException e)
            {
                throw new IllegalArgumentException("Invalid ip address/es");
            }
        }
        return true;
    }

    /**
     * Normalize the ip address
     *
     * @param ip ip address
     * @return normalized ip address
     */
    public static String normalizeIp(String ip)
    {
        String[] ipA = ip.split("\\.");
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < ipA.length; i++)
        {
            try
            {
                buf.append(Integer.parseInt(ipA[i])).append(".");
            }
            catch (NumberFormatException e)
            {
                throw new IllegalArgumentException("Invalid ip address");
            }
        }
        // Removes the trailing '.'. The length check covers input that splits into nothing, such
        // as "...", where substring would otherwise get -1.
        return ipA.length == 0 ? "" : buf.substring(0, buf.length() - 1);
    }

    /**
     * Validates an input of type ASCII
     *
     * @param text the text to be validated
     * @return true if the text is valid or false otherwise
     */
    public static boolean checkASCII(String text)
    {
        if (asciiPattern == null)
        {
            String patt = " !\"#$%&'\\(\\)*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
                          "\\[\\\\]\\^_`abcdefghijklmnopqrstuvwxyz\\{|\\}~";
            asciiPattern = Pattern.compile(patt);
        }
        Matcher m = asciiPattern.matcher(text);
        return m.matches();
    }

    /**
     * Checks whether the passed String is a proper pattern: square brackets must form non-empty pairs that do not
     * contain the ? and * characters. A null or empty string is accepted.
     *
     * @param str the string to test for its validity
     * @return true if it is a valid Regular Expression; false otherwise
     */
    public static boolean isValidRegularExpression(String str)
    {
        if ((str == null) || (str.equals("")))
        {
            return true;
        }
        // A valid pattern is any mix of plain characters and "[...]" groups. A group must hold at
        // least one character and no '[', ']', '?' or '*'. So "10.0.[12]*" passes, while "[]",
        // "[1*]" and "[1" fail.
        String anyCharExceptBrackets = "([^\\[\\]])";
        String anyCharExceptBracketsAndSpecials = "([^\\[\\]\\?\\*])";
        String bracketsForamation = "(\\[" + anyCharExceptBracketsAndSpecials + "+\\])";
        String finalPattern = "(" + anyCharExceptBrackets + "|" + bracketsForamation + ")*";
        return Pattern.matches(finalPattern, str);
    }

    /*
      * This Method is used for DST. Date is valid if and only if the day does not exceed
      * the number of days of the month in a leap year.
      */
    public static boolean validDate(int selectedDay, int selectedMonth)
    {
        GregorianCalendar cal = new GregorianCalendar();
        cal.set(Calendar.YEAR, 1972);   // a leap year, so February allows 29 days
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // selectedMonth is 1-based, from 1 to 12, and Calendar months are 0-based.
        cal.set(Calendar.MONTH, selectedMonth - 1);

        // Because 1972 is a leap year, February 29 is accepted.
        return (selectedDay <= cal.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Validates an address (IPv4, IPv6 or host name)
     *
     * @param urlStr                          Format (http[s]://hostname:port[/...]) protocol, port and '/...' are
     *                                        optional
     * @param acceptAndValidateProtocolIfExist states weather to include the protocol verification checkings
     * @param acceptAndValidateFtpIfExist      states weather to include the ftp verification checkings
     * @param validateOnlyIp                  whether to allow only IP address (IPv4 or IPv6) or not
     * @param validateBothHostAndIP           whether to include checkings for both IP address (IPv4 or IPv6) and host names
     * @param acceptAndValidatePortIfExist    states weather to include the port verification checkings
     * @param acceptAndValidateSlashAndSubfoldersAfterBaseHostOrIpAddress
     *                                        means it allows the text after HTTP:// as "/loglogLog/loglog/log". Ex: In case I
     *                                        use 192.168.10.10/logIt.txt the browser will consider this string as a location in
     *                                        the "192.168.10.10" server. So accept the slash and the subfolder which is present
     *                                        in the string.
     * @return Returns true if the URL matches with the regular expression.
     */

    public static boolean isAddressValid(String urlStr, boolean acceptAndValidateProtocolIfExist,
                                         boolean acceptAndValidateFtpIfExist, boolean validateOnlyIp,
                                         boolean validateBothHostAndIP, boolean acceptAndValidatePortIfExist,
                                         boolean acceptAndValidateSlashAndSubfoldersAfterBaseHostOrIpAddress)
    {
        if ((urlStr == null) || (urlStr.length() == 0))
        {
            return false;
        }
        //Conveting the URL to lower case.
        urlStr = urlStr.toLowerCase();

        //It should not start with '://' nor be only 'http://' /'https://' /'ftp://'
        if (urlStr.startsWith("://"))
        {
            return false;
        }
        if (urlStr.equals("http://") || urlStr.equals("https://") || urlStr.equals("ftp://"))
        {
            return false;
        }
        //Avoid the cases where in the passed string has % symbol
        if (urlStr.contains("%"))
        {
            return false;
        }
        if ((IPv6Utils.countColons(urlStr)) > 1)
        {
            if (urlStr.contains("[") && urlStr.contains("]"))
            {
                if (urlStr.startsWith("http://["))
                {
                    // The prefix is removed while the '[' is kept. The substring(1, closeIndex)
                    // below then skips that bracket.
                    urlStr = urlStr.substring(7, urlStr.length());
                }
                if (urlStr.startsWith("https://["))
                {
                    urlStr = urlStr.substring(8, urlStr.length());
                }

                int closeIndex = urlStr.indexOf("]");
                String output = "";
                if (closeIndex < 0)
                {
                    return false;
                }
                output = urlStr.substring(1, closeIndex);
                // "[]" has nothing between the brackets and is rejected rather than checked as an
                // empty address.
                if (output.equals(""))
                {
                    return false;
                }
                else
                {
                    urlStr = output;
                }
            }
        }
        // Once the address is still IPv6-shaped after bracket stripping, the regex flags below are
        // never applied and the result comes entirely from IPv6Utils.
        if ((IPv6Utils.countColons(urlStr)) > 1)
        {
            return IPv6Utils.isValidIPV6Address(urlStr);
        }

        StringBuffer sbRegularExpression = new StringBuffer();

        //Part 1: Protocol check.
        if ((acceptAndValidateProtocolIfExist) || (acceptAndValidateFtpIfExist))
        {
            boolean isHttpProtocolAdded = false;
            sbRegularExpression.append("^((");
            if (acceptAndValidateProtocolIfExist)
            {
                sbRegularExpression.append("https|http");
                isHttpProtocolAdded = true;
            }
            if (acceptAndValidateFtpIfExist)
            {
                if (isHttpProtocolAdded)
                {
                    sbRegularExpression.append("|ftp");
                }
                else
                {
                    sbRegularExpression.append("ftp");
                }
            }
            sbRegularExpression.append(")?://)?");
        }
        //Part 2: Host or IP check.
        if (validateBothHostAndIP)
        {
            //username-password part, supports many kinds of special symbols
            sbRegularExpression.append("(([0-9a-z_!~*'().&=+$%-]+: )?[0-9a-z_!~*'().&=+$%-]+@)?");

            sbRegularExpression
                    .append("((?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)");
            sbRegularExpression.append("|");
            // A label is 1 to 63 characters, or any run of letters and digits up to 255. Hyphens
            // are allowed only inside a label, never at its ends.
            sbRegularExpression.append("([a-z0-9]{1,255}|([a-z0-9][a-z0-9//-]{0,61}[a-z0-9]))|");
            String domainNamePart = "((([a-z0-9]{1,255}|([a-z0-9][a-z0-9//-]{0,61}[a-z0-9]))\\.)*";
            String topDomain = "([a-z]{1,255}|([a-z][a-z0-9//-]{0,61}[a-z0-9])))?)";
            sbRegularExpression.append(domainNamePart + topDomain);
        }
        else if (validateOnlyIp)
        {
            sbRegularExpression
                    .append("(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)|");
        }
        else
        {
            sbRegularExpression.append("(([0-9a-z_!~*'().&=+$%-]+: )?[0-9a-z_!~*'().&=+$%-]+@)?");
            sbRegularExpression.append("([a-z0-9]{1,255}|([a-z0-9][a-z0-9//-]{0,61}[a-z0-9]))");
            String domainNamePart = "((([a-z0-9]{1,255}|([a-z0-9][a-z0-9//-]{0,61}[a-z0-9]))\\.)*";
            String topDomain = "([a-z]{1,255}|([a-z][a-z0-9//-]{0,61}[a-z0-9])))?";
            sbRegularExpression.append(domainNamePart + topDomain);
        }

        //Part 3 Port check.
        if (acceptAndValidatePortIfExist)
        {
            String validPort = "(:([0-9]|[0-9][0-9]|[0-9][0-9][0-9]|[0-9][0-9][0-9][0-9]|(65[0-5][0-3][0-5]|65[0-4][0-9][0-9]|[0-6][0-4][0-9][0-9][0-9]|[0-5][0-9][0-9][0-9][0-9])))?";
            sbRegularExpression.append(validPort);
        }
        // Makes the last element built so far optional when it is not already, so the host and
        // port parts may be absent ahead of the path part.
        if ((sbRegularExpression.length() > 0) && (sbRegularExpression.charAt(sbRegularExpression.length() - 1) != '?'))
        {
            sbRegularExpression.append("?");
        }
        //Part 4: Extra Folder Structure  check.
        if (acceptAndValidateSlashAndSubfoldersAfterBaseHostOrIpAddress)
        {
            // Allows an optional trailing slash or one or more "/segment" parts, and anchors the
            // whole expression at the end.
            String endString = "((/?)|" + "(/[0-9a-z_!~*'().;?:@&=+$,%#-]+)+/?)$";
            sbRegularExpression.append(endString);
        }

        //If the last character in the String is '?' then remove it. It because if the
        //host name and port checking and ending string is empty then the '?' is added
        //extra. This will not cause any harm to the actual check. But it is better to
        //remove it.
        if ((sbRegularExpression.length() > 0) && (sbRegularExpression.charAt(sbRegularExpression.length() - 1) == '?'))
        {
            sbRegularExpression.deleteCharAt(sbRegularExpression.length() - 1);
        }

        // String.matches requires the whole input to match, so the built expression works as if
        // anchored at both ends.
        if (urlStr.matches(sbRegularExpression.toString()))
        {
            return true;
        }
        return false;
    }

    /**
     * The \b anchors have no effect under matches(), which already requires the whole string.
     * Octets run from 0 to 255, with at most one leading zero allowed.
     */
    private static final Pattern IPV4_PATTERN_CLIENT = Pattern
            .compile(IPV4_REGEXP_CLIENT);

    /**
     * Checks whether the address is a host name
     *
     * @param ipAaddress address to check
     * @return true if it is neither an IPv4 nor an IPv6 address; false otherwise
     */
    public static boolean isHostNameClient(String ipAaddress)
    {
        // Anything that is not recognised as IPv4 or IPv6 is treated as a host name, whatever
        // characters it contains.
        if (isIPv4Client(ipAaddress) || IPv6Utils.isValidIPV6Address(ipAaddress))
        {
            return false;
        }
        else
        {
            return true;
        }

    }

    public static boolean isIPv4Client(String ipAsString)
    {
        if (ipAsString == null)
        {
            return false;
        }

        final Matcher m = IPV4_PATTERN_CLIENT.matcher(ipAsString.trim());
        return m.matches();
    }

    public static void main(String[] args)
    {
        System.out.println(ValidationUtils.validateAddress("1:2:3:4:5:6:7:8", true));
        System.out.println(ValidationUtils.validateAddress("2002:c0a8:101::42", true));
        System.out.println(ValidationUtils.validateAddress("2003:dead:beef:4dad:23:46:bb:101", true));
        System.out.println(ValidationUtils.validateAddress("::", true));
        System.out.println(ValidationUtils.validateAddress("::1", true));
        System.out.println(ValidationUtils.validateAddress("FF01::101", true));
        System.out.println();

        // Invalid Case
        System.out.println(ValidationUtils.validateAddress("2001:DB8:0:0:8:800:200C:417A:221", true));
        System.out.println(ValidationUtils.validateAddress("3ffe:0b00:0000:0001:0000:0000:000a", true));
        System.out.println(ValidationUtils.validateAddress("1::5:1.2.3.256", true));
        System.out.println(ValidationUtils.validateAddress("0:0:0:255.255.255.255", true));
        System.out.println(ValidationUtils.validateAddress("1::1:1:1:1:1:1:1:1", true));
        System.out.println(ValidationUtils.validateAddress("1fff::a88:85a3::172.31.128.1", true));
        System.out.println(ValidationUtils.validateAddress("1111::3333:4444:5555::7777:8888", true));
        System.out.println(ValidationUtils.validateAddress("https://[fd07:2fa:6cff:2020:20d:5dff:fe01:33c4/auth.asp]",
                                                           true));
        System.out.println(ValidationUtils.isIpv6Address("device-01.example"));
        System.out.println(ValidationUtils.validateAddress("::0fff:c000:280", true));
        System.out.println(ValidationUtils.validateAddress("1234:0:0:1234:1234:1234:1234:1234", true));
        System.out.println(ValidationUtils.validateAddress("1234:0000:0000:1234:1234:1234:1234:1234%20", true));
        System.out.println(ValidationUtils.validateAddress("::ffff;c000:280", true));
        System.out.println(ValidationUtils.validateAddress("1234::gggg:1234:1234:1234:1234:1234:1234", true));
        System.out.println(ValidationUtils.validateAddress("1234::GGGG:1234:1234:1234:1234", true));
        System.out.println(ValidationUtils.validateAddress("3ffe::1", true));
        System.out.println(ValidationUtils.validateAddress("3ffe:0:0:0:0:0:0:1", true));
        System.out.println(ValidationUtils.validateAddress("3ffe:0000:0000:0000:0000:0000:0000:1", true));
    }

}
