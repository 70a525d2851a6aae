/*
 * Empty public class with no fields or methods, holding no state.
 */
package com.cydavik.cc.bl.util.test;

public class SftpConnect {
	
}
