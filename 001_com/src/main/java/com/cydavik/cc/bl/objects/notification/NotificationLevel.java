package com.cydavik.cc.bl.objects.notification;

public class NotificationLevel implements java.io.Serializable {

	private static final long serialVersionUID = -420384083134159309L;
}
