package com.cydavik.cc.bl.objects.persistable.security;

/**
 * Marks the modules that can also authorize users (their authorization flag is used).
 */
public interface AuthorizationModule {
}
