/*
 * Defines two fixed DatabaseID constants that differ only by identity and by the text each one
 * returns from toString.
 */
package com.cydavik.cc.bl.clustering.strategy.dbmonitor;

/**
 * Acts as an enum for remote/local databases.
 */
public interface DatabaseID {
	public static final DatabaseID LOCAL_DB = new DatabaseID(){
		// This is the text toString returns for LOCAL_DB; REMOTE_DB has its own value.
		private static final String id = "local";
		
		@Override
		public String toString() {
			return id;
		}
	};
	public static final DatabaseID REMOTE_DB = new DatabaseID(){
		private static final String id = "remote";
		
		@Override
		public String toString() {
			return id;
		}
	};;
	public String toString();
}
