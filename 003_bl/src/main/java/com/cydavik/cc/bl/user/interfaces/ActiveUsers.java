/*
 * Declares the registry contract for logged-in users: register and deregister a CCLoginInfo under
 * a CCLoginID, then query IDs, infos, usernames and counts, where most queries also have an
 * overload taking a Boolean deleteLostSessions flag.
 */
package com.cydavik.cc.bl.user.interfaces;

import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

import java.util.Collection;
import java.util.Map;

public interface ActiveUsers {

   public void registerActiveUser(CCLoginID aLoginID, CCLoginInfo aLoginInfo) ;

   /**
    * Unlike registration, this returns a boolean and takes the specific CCLoginInfo as well as the
    * ID.
    */
   public boolean deregisterActiveUser(CCLoginID aLoginID, CCLoginInfo aLoginInfo) ;
   
   public Collection getActiveUserIds() ;

   public Map getActiveUsers() ;

   public String[] getActiveUsernames() ;

   public Collection getActiveUserInfos(CCLoginID aLoginID) ;

   public String toString() ;

   public Collection getActiveUserIds(Boolean deleteLostSessions) ;

   public Map getActiveUsers(Boolean deleteLostSessions) ;

   public String[] getActiveUsernames(Boolean deleteLostSessions) ;

   public Collection getActiveUserInfos(CCLoginID aLoginID,
		Boolean deleteLostSessions) ;

   /**
    * The three count methods exist only in the form that takes the flag.
    */
   public int getActiveUsersCount(Boolean deleteLostSessions) ;

   public int getActiveSessionsCount(Boolean deleteLostSessions) ;

   public int getActiveSessionsCountForUser(CCLoginID aLoginID,
		Boolean deleteLostSessions) ;

   public String toString(Boolean deleteLostSessions) ;

   /**
    * Reverse lookup from a login info to the ID it is registered under.
    */
   public CCLoginID getLoginIDFromInfo(CCLoginInfo aLoginInfo) ;
}
