package com.cydavik.cc.bl.webservice.common;

/**
 * Empty placeholder type.
 */
public class Void {
}
