/*
 * Lookup tables mapping serial-setting codes to the labels shown for them.
 */
package com.cydavik.cc.ui.utils;

import java.util.HashMap;
import java.util.Map;

public class Constants {

	public static Map<String, String> getAllParityDataBitsMap(){
		// A new map is built per call, so a caller may modify it without affecting others; keys
		// are "0" to "2".
		HashMap<String, String> allParityDataBitsMap = new HashMap<String, String>();
		allParityDataBitsMap.put("0", "None/8");
		allParityDataBitsMap.put("1", "Odd/7");
		allParityDataBitsMap.put("2", "Even/7");
		return allParityDataBitsMap;
	}

	public static Map<String, String> getAllFlowControlMap(){
		HashMap<String, String> allFlowControlMap = new HashMap<String, String>();
		allFlowControlMap.put("0", "None");
		allFlowControlMap.put("1", "Hardware");
		allFlowControlMap.put("2", "Xon/Xoff");
		return allFlowControlMap;
	}
}
