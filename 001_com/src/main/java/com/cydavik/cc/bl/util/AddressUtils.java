package com.cydavik.cc.bl.util;

import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressUtils {
	
	/**
	 * One domain label: a single letter, or a letter followed by up to 61 letters, digits or
	 * hyphens and ending in a letter or digit, giving at most 63 characters.
	 */
	private final static String DOMAIN_PATTERN = "([a-zA-Z]|([a-zA-Z][a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9]))";
	/**
	 * One or more labels joined by dots; a trailing dot or an all-numeric label does not match.
	 */
	private final static String FULL_QUALIFIED_DOMAIN_NAME_PATTERN = DOMAIN_PATTERN+"(\\."+DOMAIN_PATTERN+")*";
	public static final String IPV4_REGEXP = "\\b(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\b";

    /**
     * Expands each byte into 8 flags, most significant bit first, so index 0 is the top bit of
     * byte 0.
     */
    private static boolean[] byteArrToBoolArr(byte[] byteArr) {
        // Eight flags per byte, e.g. 4 bytes give 32 flags.
        boolean result[] = new boolean[byteArr.length << 3];
        for (int i = 0; i < result.length;i++) {
            // Bit i of a byte is 0x80 shifted right by i mod 8, e.g. i = 10 gives mask 0x20 on
            // byte 1.
            int mask = 0x80 >> i % Byte.SIZE; 
            result[i] = (mask & byteArr[i >> 3]) != 0;            
        }
        return result;
    }
    
    /**
     * Inverse of byteArrToBoolArr; the input length should be a multiple of 8, since leftover
     * flags index past the result and throw.
     */
    private static byte[] boolArrToByteArr(boolean[] boolArray) {
        byte result[] = new byte[boolArray.length >> 3];
        for (int i = 0; i < boolArray.length; i++) {
            int shift = 0x80 >> i % Byte.SIZE;
            if (boolArray[i]) {
                result[i >> 3] |= shift;
            }
        }
        return result;
    }

    /**
     * Converts a InetAddrss to a Int Array. It is a much safer call to converting
     * InetAddress to integer array.
     * 
     * @param addr InetAddress
     * @return Integer array that represents the IP Address
     */
    public static int[] addressAsIntArray(InetAddress addr) {
        // getAddress gives signed bytes, so the masking below maps e.g. -1 to 255.
        byte[] ba = addr.getAddress();
        int[] ia = new int[ba.length];
        for (int i = 0; i < ba.length; i++) {
            ia[i] = ba[i] & 0xFF;
        }
        return ia;
    }

    /**
     * Convert network address to integer array. Address is specified as string
     * X.X.X.X<br>
     * Note that this will fail if IPv6 support is required. Use for IPv6 InetAddress.
     * 
     * @param addr network address in string X.X.X.X format
     * @return int[] representation of network address (4 byte values)
     */
    public static int[] addressAsIntArray(String addr) {
        // No format check: a non-numeric part throws NumberFormatException, and values above 255
        // are cut to their low 8 bits, e.g. 300 becomes 44.
        String[] splitted = addr.split("\\.");
        int[] ia = new int[splitted.length];
        for (int i = 0; i < splitted.length; i++) {
            ia[i] = (Integer.parseInt(splitted[i]) & 0xFF);
        }
        return ia;
    }

    /**
     * bitwise IP address mask: where the mask bit is 1 the result bit is
     * addr AND mask, where the mask bit is 0 the result bit is set to 1
     * (broadcast)
     * 
     * @param addr address (byte array, disallow negative values)
     * @param mask address (byte array, disallow negative values)
     * @return masked address
     */
    public static int[] maskBroadcast(int[] addr, int[] mask) {
        // Both arrays must have the same length; IPv4 and IPv6 forms cannot be mixed.
        if (addr.length != mask.length) {
            throw new RuntimeException("Different address lengths!");
        }
        byte[] addrByte = new byte[addr.length];
        byte[] maskByte = new byte[mask.length];
        for (int i = 0; i < addrByte.length; i++) {
            // Casting to byte keeps only the low 8 bits, which is why values must lie in 0..255.
            addrByte[i] = (byte)addr[i];
            maskByte[i] = (byte)mask[i];
        }
        boolean[] addrB = byteArrToBoolArr(addrByte);
        boolean[] maskB = byteArrToBoolArr(maskByte);
        boolean[] masked = new boolean[addrB.length];
        for (int i = 0; i < masked.length; i++) {
            masked[i] = maskB[i] ? (addrB[i] && maskB[i]) : true;
        }
        byte[] result = boolArrToByteArr(masked);
        int resultInt[] = new int[result.length];
        for (int i = 0; i < result.length; i++) {
            resultInt[i] = result[i] & 0xff;
        }
        return resultInt;
    }


    /**
     * bitwise IP address mask: addr AND mask.<br>
     * Note that this probably only works for IPv4 addresses not IPv6 so use with care.
     * 
     * @param addr address (byte array, disallow negative values)
     * @param mask address (byte array, disallow negative values)
     * @return masked address
     */
    public static int[] mask(int[] addr, int[] mask) {
        if (addr.length != mask.length) {
            throw new RuntimeException("Different address lengths!");
        }
        byte[] addrByte = new byte[addr.length];
        byte[] maskByte = new byte[mask.length];
        for (int i = 0; i < addrByte.length; i++) {
            addrByte[i] = (byte)addr[i];
            maskByte[i] = (byte)mask[i];
        }
        boolean[] addrB = byteArrToBoolArr(addrByte);
        boolean[] maskB = byteArrToBoolArr(maskByte);
        boolean[] masked = new boolean[addrB.length];
        for (int i = 0; i < masked.length; i++) {
            masked[i] = addrB[i] && maskB[i];
        }
        byte[] result = boolArrToByteArr(masked);
        int resultInt[] = new int[result.length];
        for (int i = 0; i < result.length; i++) {
            resultInt[i] = result[i] & 0xff;
        }
        return resultInt;
    }
    
    /**
     * Compares the address byte wise Address are represented as int Array
     * 
     * @param addr1
     * @param addr2
     * @return
     *      -1  ,if addr1 < addr2<br>
     *      0  ,if addr1 == addr2<br>
     *      1  ,if addr1 > addr2<br>
     */
    public static int compare(int[] addr1, int[] addr2) {
        // Compares element by element from the most significant end; addr2 must be at least as
        // long as addr1.
        for (int i = 0; i < addr1.length; i++) {
            if (addr1[i] != addr2[i]) {
                if (addr1[i] < addr2[i]) {
                    return -1;
                }
                else if (addr1[i] > addr2[i]) {
                    return 1;
                }
            }
        }
        return 0;
    }

    
    /**
     * Calculates the broadcast address
     *
     * 
     * @param subnetDesignator IPv4 or IPv6 address
     * @param msk net mask
     * 
     * @return address of type InetAddress
     *  
     */
    public static InetAddress getBroadcastAddress(InetAddress subnetDesignator, InetAddress msk) {
        // Both addresses are expanded to bits so that IPv4 and IPv6 take the same path.
        boolean[] subnet = byteArrToBoolArr(subnetDesignator.getAddress());
        boolean[] mask = byteArrToBoolArr(msk.getAddress());
                
        // Four-byte and sixteen-byte addresses give different bit counts, which is how a family
        // mismatch is detected.
        if (subnet.length != mask.length) {
            throw new IllegalArgumentException("The subnet designator and mask must be of same protocol family");
        }
        for (int i = 0; i < subnet.length; ++i) {
            if (!mask[i]) {
                subnet[i] = true;
            }
        }        
        // getByAddress only fails on an illegal length, which cannot happen with a length taken
        // from an InetAddress.
        try {
            return InetAddress.getByAddress(boolArrToByteArr(subnet));
        } catch (UnknownHostException e) {
            throw new RuntimeException(e);
        } 
    }

    /**
     * Converts IP address to int.  Assumes a previous format check (IP format: xxx.xxx.xxx.xxx)
     *  For example, 12.17.107.18 -> 0b00001100_00010001_01101011_00010010 = 202468114 (in decimal)
     * @param ip
     * @return int value representing IP address in decimal
     */
    public static int convertIPStringToInt( String ip ) {
        StringTokenizer tokenizer = new StringTokenizer(ip, ".");
        int ipInt = 0;
        while( tokenizer.hasMoreTokens() ) {
            String token = tokenizer.nextToken();
            Integer tokenInt = Integer.parseInt(token);
            ipInt = (ipInt << 8) | tokenInt;
        }
        return ipInt; 
    }


    
   /**
    *
    * To check if URL / IP is valid 
    * 
   */

    public static boolean validateAddress(String address, boolean dns) {
        boolean result;
        result = validateIPAddress(address);
        if (dns) {
            // Any host name that matches the domain pattern is accepted as well when dns is true.
            result = result || validateNetworkAddress(address);
        }
        return result;
    }
    /**
     * 
     * validate the IP Address: makes sure that Dot (.) is not
     * first or last character of the address and double Dot (..) does not
     * exist. After that the method checks that the address consists of
     * four numbers, each between 0 and 255.
     * 
     * @param address
     * @return
     */

    public static boolean validateIPAddress(String address) {
        if (address == null) {
            return false;
        }
        // StringTokenizer skips empty tokens, so leading, trailing and doubled dots have to be
        // rejected here first.
        if ((address.indexOf("..") > -1)
                || (address.indexOf(".") == 0)
                || (address.lastIndexOf(".") == (address.length() - 1))) {
            return false;
        }
        StringTokenizer strTok = new StringTokenizer(address, ".");

        if (strTok.countTokens() != 4) {
            return false;
        } else {
            String strToken = null;
            int byteToken = -1;
            while (strTok.hasMoreTokens()) {
                strToken = strTok.nextToken();
                // Lets only an optional minus sign followed by digits reach parseInt, so parseInt
                // cannot throw on odd characters here.
                if (!validateNumber(strToken)) {
                    return false;
                }
                byteToken = Integer.parseInt(strToken);
                // A negative value passes validateNumber, so the range check is still needed.
                if ((byteToken < 0) || (byteToken > 255)) {
                    return false;
                }
            }
        }
        return true;
    }
    

    public static boolean validateNetworkAddress(String address) {
        if (address == null) {
            return false;
        }
	    // The pattern is compiled again on every call.
	    Pattern pattern = Pattern.compile(FULL_QUALIFIED_DOMAIN_NAME_PATTERN);
	    Matcher matcher = pattern.matcher(address);
        // A string of up to 257 characters is accepted as long as it matches the domain pattern.
        if (!matcher.matches() || (address.length() > 257)) {
            return false;
        }
        return true;
    }

   /**
    * validateNumber method will check that the passing String value is a Number or not:
    * the first character may be '-' or a digit, a lone '-' is rejected and all
    * remaining characters must be digits.
    * 
    * @param value
    * @return
    *
    */
     public static boolean validateNumber(String value) {
        // An empty string is rejected, but a null value throws NullPointerException.
        if (value.length() < 1) {
           return false;
        }
        // first charcater can be - (negative) or digit (number)
        if ((value.charAt(0) != '-') && (!Character.isDigit(value.charAt(0)))) {
           return false;
        }

        // If found - in starting then length should be greater than one
        if ((value.charAt(0) == '-')  && (value.length() == 1)) {
          return false;
        }

        // Remaing character should be digit
        for (int i = 1; i < value.length(); i++) {
          if (!Character.isDigit(value.charAt(i))) {
             return false;
          }
        }

        return true;
    }
 
     /**
      * Converts an Inet6Address or Inet4Address to an int[].<br>
      * 
      * Only works for IPv4 and IPv6 InetAddress addresses.<br>
      * Will NOT work for 6to4 and Teredo tunnels which are IPv4 addresses within IPv6 which will return as Inet6Address.
      * 
      * @param addr The IPv4 or IPv6 InetAddress to get an integer array from.
      * @return The 8, 16 bit ints if this was IPv6 or 4, 8bit ints if this was IPv4.
      * @throws IllegalArgumentException If addr is not Inet6Address or Inet4Address.
      */
      public static int[] intArrayFromInetAddress(InetAddress addr) {
          // Only the two address subclasses are supported; any other InetAddress is rejected
          // below.
          if (addr instanceof Inet4Address) {
              return intArrayFromInetAddress((Inet4Address)addr);
          } else if (addr instanceof Inet6Address) {
              return intArrayFromInetAddress((Inet6Address)addr);
          }
          throw new IllegalArgumentException();
      }
      private static int[] intArrayFromInetAddress(Inet4Address addr) {
          byte[] addBytes = addr.getAddress();
          int[] data = new int[4];
          for (int i = 0; i < 4; ++i) {
              data[i] = (addBytes[i] & 0xFF);
          }
          return data;
      }
      private static int[] intArrayFromInetAddress(Inet6Address addr) {
          byte[] addBytes = addr.getAddress();
          int[] data = new int[8];
          for (int i = 0; i < 8; ++i) {
              // Pairs of bytes form 16-bit groups, e.g. bytes 0x20 and 0x01 give 0x2001.
              data[i]  =   (addBytes[(i * 2)] & 0xFF);
              data[i] <<= 8 ;
              data[i] |=   (addBytes[(i * 2) + 1] & 0xFF);
          }
          return data;
      }
     
      
      /**
       * Converts an int[] representing an IP4 or IPv6 address (as returned by {@link AddressUtils#intArrayFromInetAddress(InetAddress)})
       * into a sane InetAddress.
       * @param inArr 4 byte int for IPv4 with 8bit values or 8byte int for IPv6 with 16bit values
       * @return The InetAddress corresponding to this int array
       * @throws IllegalArgumentException if int[] was not of length 4 or 8
       */
      public static InetAddress intArrayToInetAddress(int[] inArr) {
          // data stored as bytes in big endian order.
          byte[] data = null;
          // The array length alone selects the family: 4 for IPv4, 8 for IPv6.
          if (inArr.length ==4) {
              data = new byte[4];
              for (int i = 0; i < 4; ++i) {
                  data[i] = (byte)inArr[i];
              }
          } else if (inArr.length == 8) {
              data = new byte[16];
              for (int i = 0; i < 8; ++i) {
                  // Splits each 16-bit group back into a high byte and a low byte.
                  data[i * 2]  =   (byte)((inArr[i]>>8) & 0xFF);
                  data[(i * 2) + 1] = (byte)(inArr[i] & 0xFF);
              }
          } else {
              throw new IllegalArgumentException();
          }
          try {
            return InetAddress.getByAddress(data);
          } catch (UnknownHostException e) {
              // Should never happen as addresses can only be IP4 or 6.
              throw new RuntimeException(e);
          }
      }
      
      /**
       * Given an IP address and a number of low-order (host) bits, this
       * finds the lowest IP address that is part of the same network by
       * clearing those bits.
       * 
       * @param address
       *            Any IP address
       * @param prefixLen
       *            The number of low-order (host) bits to clear, e.g. for
       *            IPv4 between 0 and 32 and for IPv6 between 0 and 128.
       * @return The lowest IP address that is part of the same network as
       *         address.
       */
      public static InetAddress getStartIp(InetAddress address, int prefixLen) {
    	  // getAddress returns a separate array, so the bytes can be changed here without altering
    	  // the input address.
    	  byte[] bytes = address.getAddress();
    	  
    	  int index = bytes.length - 1;
    	  // Clears host bits from the last byte towards the first, 8 at a time; a count above the
    	  // address bit length runs past index 0 and throws.
    	  while (prefixLen > 0) {
    		  byte mask = 0;
    		  if (prefixLen < 8) {
    			  // For a partial byte, only the low prefixLen bits are cleared, e.g. 3 gives
    			  // 0xF8.
    			  mask = (byte)0xff;
    			  mask <<= prefixLen;
    		  }
    		  
    		  prefixLen -= 8;
    		  
    		  // Full bytes use mask 0 and are cleared entirely.
    		  bytes[index--] &= mask;
    	  }
    	  
    	  InetAddress result;
    	  try {
			result = InetAddress.getByAddress(bytes);
		  } catch (UnknownHostException e) {
	    	  throw new RuntimeException(e);
		  }
		  
    	  return result;
      }

      /**
       * Given an IP address and a number of low-order (host) bits, this
       * finds the highest IP address that is part of the same network by
       * setting those bits.
       * 
       * @param address Any IP address
       * @param prefixLen The number of low-order (host) bits to set, e.g. for
       * 				 IPv4 between 0 and 32 and for IPv6 between 0 and 128.
       * 
       * @return The highest IP address that is part of the same network as
       * 		 addresss.
       */
      public static InetAddress getEndIp(InetAddress address, int prefixLen) {
    	  byte[] bytes = address.getAddress();
    	  
    	  int index = bytes.length - 1;
    	  while (prefixLen > 0) {
    		  int mask = 0xff;
    		  if (prefixLen < 8) {
    			  // For a partial byte, only the low prefixLen bits are set, e.g. 3 gives 0x07.
    			  mask = mask >>> (8 - prefixLen);
    		  }
    		  
    		  prefixLen -= 8;
    		  
    		  bytes[index--] |= mask;
    	  }
    	  
    	  InetAddress result;
    	  try {
			result = InetAddress.getByAddress(bytes);
		  } catch (UnknownHostException e) {
	    	  throw new RuntimeException(e);
		  }
		  
    	  return result;
      }
 
      /**
       * Given an IP address mask, this should identify the prefix length
       * 
       * @param mask An IPv4 network mask
       * 
       * @return The IP address network prefix length as per mask.
       */
      public static int getPrefixLength(Inet4Address mask) {
    	  int prefixLen = 0;
    	  byte [] address = mask.getAddress();
    	  for (byte b : address) {
    		  while ((b & 0xff) > 0) {
    			  
    			  prefixLen = prefixLen + 1;
    			  b = (byte) (b << 1);
    		  }
    	  }
    			  
    	  return prefixLen;
      }
      
      
      /**
       * 
       * @param address 
       * @param prefixLen
       * @return The addresses where the host bits are zeroed. 
       */
      public static InetAddress getNetworkPrefix(InetAddress address, int prefixLen) {
    	  // Converts the network prefix length to a host-bit count, e.g. a /24 IPv4 address gives
    	  // 8.
    	  return getStartIp(address, address.getAddress().length*8 - prefixLen);
      }
      
      /**
       * 
       * @param strAddr
       * @return true if the address is neither null nor empty.
       */
      public static boolean isValidInetData(String strAddr) {
    	  return strAddr != null && !strAddr.isEmpty();
      }
      
      /**
       * 
       * @param ipAaddress
       * @return true if the address is a host name.
       */
      public static boolean isHostName(String ipAaddress){
    	  // Anything that is not a dotted IPv4 address and not IPv6 counts as a host name,
    	  // including malformed strings.
    	  if (ipAaddress == null || (ipAaddress != null && ipAaddress.length() == 0)) {
    		  return false;
    	  }
    	  
    	  return !isIPv4(ipAaddress) && !IPv6Utils.isValidIPV6Address(ipAaddress);
      }
      
      /**
       * 
       * @param ipAsString
       * @return true if the address string is a valid IPv4 address.
       */
      public static boolean isIPv4(String ipAsString) {
    	  if (ipAsString == null) {
    		  return false;
    	  }        	
    	
          // Surrounding whitespace is trimmed before the match.
          Matcher m = IPV4_PATTERN.matcher(ipAsString.trim());
          return m.matches();      	
      } 
      

      /**
       * Performs DNS lookup and removes duplicates. 
       * 
       * @param host The host name
       * @return the addresses that the host resolves to. 
       * @throws UnknownHostException if the host name is not resolvable. 
       */
      public static InetAddress[] safeDNSLookup(String host) throws UnknownHostException {
    	  // This throws UnknownHostException when the name cannot be resolved.
    	  InetAddress[] addrs = InetAddress.getAllByName(host);
    	  
    	  Map<Class<? extends InetAddress>, InetAddress> ret = 
    			  new LinkedHashMap<Class<? extends InetAddress>, InetAddress>();
    	  
    	  // Keeps only the first address of each class, so at most one IPv4 and one IPv6 address
    	  // remain.
    	  for (InetAddress a: addrs) {
    		  if (!ret.containsKey(a.getClass())) {
    			  ret.put(a.getClass(), a);
    		  }
    	  }
    	  
    	  InetAddress[] array = ret.values().toArray(new InetAddress[ret.size()]);
    	  // With two entries, an IPv4 first entry is swapped so that IPv6 comes first.
    	  if (array.length > 1 && array[0].getClass().equals(Inet4Address.class)) {
        	  //Always sort to IPv6 first
    		  InetAddress temp = array[0];
    		  array[0] = array[1];
    		  array[1] = temp;
    	  }
    		  
    	  return array;
      }

      /**
       * 
       * @param rangeRuleAddr the range address defined in the rule
       * @param rangeRuleprefix the range prefix associated with rangeRuleAddr
       * @param testAddress the address to be tested against the rule
       * @return true if <code>testAddress</code> is within the defined range in <code>rangeRule</code>.
       */
      public static boolean isAddressesInRange(InetAddress rangeRuleAddr, int rangeRuleprefix, InetAddress testAddress) {

	      // Converts the prefix to a host-bit count for getStartIp and getEndIp, e.g. /24 on IPv4
	      // gives 8.
	      int leastSigificantBits = 8 * rangeRuleAddr.getAddress().length - rangeRuleprefix;
	      InetAddress minAddr = getStartIp(rangeRuleAddr, leastSigificantBits);
	  	  InetAddress maxAddr = getEndIp(rangeRuleAddr, leastSigificantBits);

	  	  int[] minAddrInt = intArrayFromInetAddress(minAddr);
	  	  int[] maxAddrInt = intArrayFromInetAddress(maxAddr);
	  	  int[] testAdrrInt = intArrayFromInetAddress(testAddress);
	  	  
	  	  // Compares against the inclusive bounds; testAddress should be of the same family, since
	  	  // arrays of unequal length are not guarded.
	  	  return ((AddressUtils.compare(testAdrrInt, minAddrInt) >= 0) && (AddressUtils.compare(testAdrrInt, maxAddrInt) <= 0));

      }

          /**
           * Same expression as IPV4_REGEXP; the word boundaries together with matches() require
           * the whole trimmed string to be an address.
           */
          public static final Pattern IPV4_PATTERN = Pattern
            .compile("\\b(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\"
                    + ".(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\"
                    + ".(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\"
                    + ".(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\b");
    public static InetAddress getPreferredLocalAddress( final String targetAddress )
    {
        InetAddress local = null;
        // Connecting a datagram socket sends no packet; it only lets the system choose the local
        // address of the route to the target.
        try( final DatagramSocket socket = new DatagramSocket() )
        {
            socket.connect( InetAddress.getByName( targetAddress ), 10002 );
            local = socket.getLocalAddress();
        }
        catch( final Exception e ) {}

        return local;
    }

    public static void main(String[] args) throws UnknownHostException {
    }


}
