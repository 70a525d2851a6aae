package com.cydavik.cc.ui.utils.comparator;

import java.util.Comparator;

/**
 * Compares dotted firmware versions part by part with HierComparator, so "1.10" sorts after "1.9".
 */
public class FirmwareVersionComparator implements Comparator{

	private static final HierComparator HIER_COMPARATOR = new HierComparator();

	private static final Comparator INSTANCE = new FirmwareVersionComparator() ;
	
	@Override
	public int compare(Object o1, Object o2) {
		String version1 = (String)o1;
		String version2 = (String)o2;
		/*
		 * Firmware versions may come in format xxx.yyy_dddddddddddd_aaaaaaaaaaaaa
		 * or in format xxx.yyy. Everything from the first underscore on
		 * is removed before comparing the versions.
		 */
		version1 = cutDetails(version1);
		version2 = cutDetails(version2);
		String[] versionParts1 = version1.split("[.]"  );
		String[] versionParts2 = version2.split("[.]"  );
		int len1 = versionParts1.length;
		int len2 = versionParts2.length;
		// Only the common prefix is compared: "1.2" and "1.2.5" are equal.
		int len = Math.min(len1, len2);
		for ( int i=0 ; i<len ; i++ ) {
			int partialResult = HIER_COMPARATOR.compare(versionParts1[i], versionParts2[i]);
			if( partialResult != 0 ) return partialResult;
		}
		return 0;
	}
	
	/**
	 * When the first version has two parts and the second five or more, they count as equal; every
	 * other case uses compare.
	 */
	public int compareKSXversion(Object o1, Object o2) {
		String version1 = (String) o1;
		String version2 = (String) o2;
		/*
		 * Firmware versions may come in format xxx.yyy_dddddddddddd_aaaaaaaaaaaaa
		 * or in format xxx.yyy. Everything from the first underscore on
		 * is removed before comparing the versions.
		 */
		version1 = cutDetails(version1);
		version2 = cutDetails(version2);
		String[] versionParts1 = version1.split("[.]");
		String[] versionParts2 = version2.split("[.]");
		int len1 = versionParts1.length;
		int len2 = versionParts2.length;
		if(len1 == 2 && len2 >= 5){
			return 0;
		}else if(len1 == 2 && len2 == 2){
			/*
			 * version 1.0 will be considered lower than 2.0
			 */
			return compare(o1, o2);			
		}else if (len1 >= 5 && len2 == 2) {
			/*
			 * version 1.1.1.1.... will not be equal to 2.0 
			 */
			return compare(o1, o2);	
		}else{
			return compare(o1, o2);	
		}
	}

	/**
	 * Cuts the suffix beginning from the first underscore.
	 * If the version string does not contain underscore, the string remains unchanged.  
	 * @param fullVersion - the complete firmware version of a device
	 * @return firmware version without everything beginning from the first underscore
	 */
	private String cutDetails(String fullVersion) {
		// Returns the text before the first underscore: "2.4_123_abc" becomes "2.4".
		int indexOfMinus = fullVersion.indexOf("_");
		if(indexOfMinus != -1 ){
			return fullVersion.substring(0, indexOfMinus);
		}
		else{
			return fullVersion;
		}
	}

	public static Comparator getInstance() {
		return INSTANCE;
	}

}
