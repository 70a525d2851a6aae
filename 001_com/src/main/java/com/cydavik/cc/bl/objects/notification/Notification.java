package com.cydavik.cc.bl.objects.notification;

public class Notification implements java.io.Serializable {

	private static final long serialVersionUID = 210740887005777786L;
}
