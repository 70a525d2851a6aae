/*
 * Describes a range of IP addresses in one of two forms: InetAddress start, end and mask, or plain
 * strings set through the String constructors and setters. The two forms live in separate fields,
 * and nothing here converts between them. Range checks, iteration and the broadcast address all
 * work on the InetAddress fields, turning addresses into per-byte int arrays through AddressUtils
 * and comparing them there. isAddressInRange caches the start and end arrays on first use.
 * iterator builds a separate cursor each time, so several iterations can run side by side.
 */
package com.cydavik.cc.bl.util;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Logical entity to represent range of IP addresses including single IP address -
 * then startIp and endIp are the same.
 * T is the type of the addresses the range walks over (the client writes IpRange<InetAddress>).
 */
public class IpRange<T> implements Serializable {
	private static final long serialVersionUID = 2900280436106778288L;
	// This magic number is the 255 number cast to signed byte.
	private static final byte V255 = (byte) 0xff;
	private InetAddress startIp;
	private InetAddress endIp;
	/** Kept in memory to avoid re-calculation. */
	private int[] startAsInt;
	private int[] endAsInt;
	private InetAddress mask;
	
	private String strStartIp;
	private String strEndIp;
	private String strMask;

	/**
	 * IP Range by default is 0.0.0.0 - 255.255.255.255.
	 */
	public IpRange(){
		try {
            startIp = InetAddress.getByAddress(new byte[]{0,0,0,0});
			endIp = InetAddress.getByAddress(new byte[]{V255,V255,V255,V255});
			mask = InetAddress.getByAddress(new byte[]{0,0,0,0});
		}
		catch (UnknownHostException uhe ) {
			// getByAddress throws UnknownHostException only for an array of illegal length. With
			// these four-byte arrays this branch is not expected to run.
			throw new IllegalArgumentException( "Cannot create InetAddresses 0.0.0.0 and 255.255.255.255.");
		}
    }

    /**
     * Create ip range with single ip address.
     *
     * @param ip
     */
    public IpRange(InetAddress ip) {
        if (ip == null) {
            throw new IllegalArgumentException( "Invalid IPRange: ip is null" );
        }

        this.startIp = ip;
        this.endIp = ip;
        try {
            mask = InetAddress.getByAddress(new byte[] {0,0,0,0});
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException( "Cannot create IpRange with single IP address");
        }
    }

    /**
     * Range from startIp to endIp with the mask 0.0.0.0, as the single-address range has it.
     */
    public IpRange(InetAddress startIp, InetAddress endIp) {
        if (startIp == null || endIp == null) {
            throw new IllegalArgumentException( "Invalid IPRange: startIp or endIp is null" );
        }

        this.startIp = startIp;
        this.endIp = endIp;
        try {
            mask = InetAddress.getByAddress(new byte[] {0,0,0,0});
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException( "Cannot create IpRange from startIp to endIp");
        }
    }

    public IpRange(String ip) {
        if (ip == null) {
            throw new IllegalArgumentException( "Invalid IPRange: ip is null" );
        }

        // Only the string fields are set, so startIp, endIp and mask stay null. The
        // InetAddress-based methods need one of the other constructors.
        this.strStartIp = ip;
        this.strEndIp = ip;
        try {
            strMask = InetAddress.getByAddress(new byte[] {0,0,0,0}).getHostAddress();
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException( "Cannot create IpRange with single IP address");
        }
    }

    public IpRange( InetAddress startIp, InetAddress endIp, InetAddress mask ) {
		if ( startIp == null ) {
			throw new IllegalArgumentException( "Invalid IPRange: startIp is null" );
		}
		this.startIp = startIp;
		if ( endIp == null ) {
			throw new IllegalArgumentException( "Invalid IPRange: endIp is null" );
		}
		this.endIp = endIp;
		if ( endIp == null ) {
			throw new IllegalArgumentException( "Invalid IPRange: mask is null" );
		}
		this.mask = mask;
  	}

    /**
     * Stores the strings as given. None is parsed or checked as an address here.
     */
    public IpRange(String startIp, String endIp, String mask) {
        if ( startIp == null ) {
            throw new IllegalArgumentException( "Invalid IPRange: startIp is null" );
        }
        strStartIp = startIp;
        if ( endIp == null ) {
            throw new IllegalArgumentException( "Invalid IPRange: endIp is null" );
        }
        strEndIp = endIp;
        if ( endIp == null ) {
            throw new IllegalArgumentException( "Invalid IPRange: mask is null" );
        }
        strMask = mask;
    }

    /**
	 * Iterator over the range - return the Iterator<InetAddress>
	 * @returns Iterator
	 */
	public Iterator iterator() {
		return new IpRangeIterator(this);
	}

	/**
	 * @return the startIp
	 */
    public InetAddress getStartIp() {
		return startIp;
	}
	/**
	 * @return the endIp
	 */
    public InetAddress getEndIp() {
		return endIp;
	}

    public InetAddress getMask() {
		return mask;
	}
    
    /**
     * Get broadcast address of the enclosing network.
     * 
     * @see com.cydavik.cc.bl.util.AddressUtils#getBroadcastAddress(InetAddress, InetAddress)
     * 
     * @return {@link InetAddress} broadcast address
     */
    public InetAddress getBroadcastAddress() {
    	return AddressUtils.getBroadcastAddress( startIp, mask );
    }
    
	/**
	 * Checks whether given address is in the range.
	 */
	public boolean isAddressInRange( InetAddress addr ) {
		// Computed once and reused on later calls. Nothing in this class replaces startIp or endIp
		// after construction, so the cached arrays match the fields.
		if ( startAsInt == null ) {
			startAsInt = AddressUtils.addressAsIntArray( startIp );
		}
		if ( endAsInt == null ) {
			endAsInt = AddressUtils.addressAsIntArray( endIp );
		}
		int[] addrAsInt = AddressUtils.addressAsIntArray( addr );
		// Both bounds are inclusive, since both comparisons accept 0, meaning equal.
		return 
			AddressUtils.compare( addrAsInt, startAsInt ) >= 0
		&& 	AddressUtils.compare( addrAsInt, endAsInt ) <= 0 ;
	}
	
	/**
	 * Checks whether this range contains only one address.
	 */
	public boolean isRangeSingleIp() {
		// InetAddress.equals compares the raw address, so two addresses built separately from the
		// same bytes count as one.
		return startIp.equals(endIp);
	}


    public String getStrStartIp() {
        return strStartIp;
    }

    public void setStrStartIp(String strStartIp) {
        this.strStartIp = strStartIp;
    }

    public String getStrEndIp() {
        return strEndIp;
    }

    public void setStrEndIp(String strEndIp) {
        this.strEndIp = strEndIp;
    }

    public String getStrMask() {
        return strMask;
    }

    public void setStrMask(String strMask) {
        this.strMask = strMask;
    }

    private class IpRangeIterator implements Iterator {

		private int[] currAddrAsInt;
		private int[] endAddrAsInt;
		private boolean exhausted;

		public IpRangeIterator( IpRange range ) {
			// next advances currAddrAsInt in place, so this cursor holds its own position between
			// calls.
			this.currAddrAsInt = AddressUtils.addressAsIntArray( range.getStartIp() );
			this.endAddrAsInt = AddressUtils.addressAsIntArray( range.getEndIp() );
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

		public boolean hasNext() {
			// exhausted is needed because after the last possible address the counter wraps to all
			// zeros, which would compare as inside the range again.
			return !exhausted && AddressUtils.compare(currAddrAsInt, endAddrAsInt) <= 0;
		}

		public Object next() {

			if ( !hasNext() ) {
				throw new NoSuchElementException();
			}

			InetAddress ret = newInetAddress( currAddrAsInt );
			final int addrLength = currAddrAsInt.length;

			for ( int i=addrLength-1; i >= 0; i-- ) {
				currAddrAsInt[i]++;
				if ( currAddrAsInt[i] > 255 ) {
					currAddrAsInt[i] = 0;
					exhausted = ( i == 0 );
				}
				else {
					break;
				}
			}

			return ret;
		}

		private InetAddress newInetAddress( int[] addrAsInt ) {
			byte[] bytes = new byte[addrAsInt.length];
			for ( int i=0; i < addrAsInt.length; i++ ) {
				// The cast keeps the low eight bits, so 200 becomes -56, which getByAddress reads
				// back as 200.
				bytes[i] = (byte) addrAsInt[i];
			}
			try {
                // A 4-element array yields an IPv4 address and a 16-element one an IPv6 address.
                // Other lengths throw, and the exception is rethrown unchecked.
                return InetAddress.getByAddress(bytes);
            } catch (UnknownHostException e) {
                throw new RuntimeException(e);
            }
		}

	}
}
