package com.cydavik.cc.ui.utils;

public class IPAddress implements Comparable{
	public final static int OCTETS_COUNT = 4;
	public final static int OCTET_SIZE = 256;
	private String ipAsString;
    private int[] octets;
    private String toStringResult = null;
    
    public IPAddress() {
    	try {
			// The literal has four in-range octets, so init does not throw here.
			init("0.0.0.0");
    	} catch (InvalidIPAdressFormatException e) {
    	}
    }
    
    public IPAddress(String ip)  throws InvalidIPAdressFormatException {
    	init(ip);
    }
    
    public void init(String ip) throws InvalidIPAdressFormatException{
    	ipAsString = ip;
    	// split drops trailing empty strings, so "1.2.3." yields three parts and is rejected,
    	// while the empty part in "1..2.3" fails parseInt.
    	final String [] strOctetes = ip.split("\\.");
		if(strOctetes.length != OCTETS_COUNT){
			throw new InvalidIPAdressFormatException("'"+ip+"' is not valid IPAddress.");
    	}
		
		octets = new int[OCTETS_COUNT];
		for(int i=0;i<OCTETS_COUNT;++i){
			// A non-numeric octet is reported through the checked exception.
			try{
				octets[i] = Integer.parseInt(strOctetes[i]);
			} catch (NumberFormatException ex){
				throw new InvalidIPAdressFormatException("'"+ip+"' is not valid IPAddress.");
			}
			if(octets[i] >= OCTET_SIZE || octets[i] < 0){
				throw new InvalidIPAdressFormatException("Invalid IPAddress format. Octets must be between 0 and "+(OCTET_SIZE -1)+".");
			}
			
		}
    }
    
    public IPAddress(int[] octets) throws InvalidIPAdressFormatException{
		if(octets.length != OCTETS_COUNT){
			throw new InvalidIPAdressFormatException("Invalid IPAddress format. Incorrect octetes count.");
		}
		
    	this.octets = octets;
    	
    	StringBuffer sb = new StringBuffer();
    	sb.append(octets[0]);
    	for(int i=1;i<OCTETS_COUNT;++i){
    		sb.append('.');
    		sb.append(octets[i]);
    		
    	}
    	
    	ipAsString = sb.toString();
    }

    public String toString(){
    	if(toStringResult == null){
    		return ipAsString;
    	}
    	return toStringResult;
    }
    
	
	public String getIpAsString() {
		return ipAsString;
	}

	public int compareTo(Object o) {
		if(!(o instanceof IPAddress)){
			return 1;
		}
		
		IPAddress otherIP = (IPAddress)o; 
		for(int i=0;i<octets.length;++i){
			int diff = octets[i] - otherIP.getIpOctets()[i];
			if(diff > 0){
				return 1;
			} else if(diff < 0){
				return -1;
			}
		}
		
		return 0;
	}

	
	public int[] getIpOctets() {
		return octets;
	}

	
	public boolean equals(Object obj) {
		
		if(!(obj instanceof IPAddress)){
			return false;
		}
		
		if(obj == this){
			return true;
		}
		
		IPAddress otherIP = (IPAddress)obj;
		for(int i=0;i<octets.length;++i){
			if(octets[i] != otherIP.getIpOctets()[i]){
				return false;
			}
		}
		
		return true;
	}

	
	public int hashCode() {
		long hash = 0;
		for(int i=0;i<4;++i){
			hash += octets[i] * Math.pow(256, i); 
		}
		return (int)hash;
	}

	public static boolean isValidIpAddress(String ip) {
		final String [] strOctetes = ip.split("\\.");
		if(strOctetes.length != OCTETS_COUNT){
			return false;
    	}
		
		int octet;
		for(int i=0;i<OCTETS_COUNT;++i){
			try{
				octet = Integer.parseInt(strOctetes[i]);
			} catch (NumberFormatException ex){
				return false;
			}
			if(octet >= OCTET_SIZE || octet < 0){
				return false;
			}
			
		}
		return true;
	}


	public void setToStringResult(String toStringResult) {
		this.toStringResult = toStringResult;
	}

	
	public static void main(String[] args) throws Exception {
		System.out.println("hash = "+new IPAddress("255.255.255.255").hashCode());
		
		IPAddress a = new IPAddress("001.035.23.23");
		IPAddress b = new IPAddress("01.35.023.023");
		
		System.out.println(a.hashCode()+" =? "+b.hashCode());
		System.out.println("equals =? "+a.equals(b));
		
		System.out.println(new IPAddress(new int[]{34, 23, 12, 4}).getIpAsString());
	}

}
