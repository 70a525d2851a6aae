package com.cydavik.cc.bl.user;

import com.cydavik.cc.bl.user.interfaces.ActiveUsers;
import com.cydavik.cc.bl.user.interfaces.ActiveUsersJMXExportable;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jboss.ha.framework.interfaces.HAPartition;

/**
 * Keeps, per login id, a list of login infos, one per active session. All access to the map goes
 * through synchronized methods, except the user count, the per-user session count and some
 * cluster-wide variants, which read the map directly.
 */
public class CCActiveUsersObject implements ActiveUsers, ActiveUsersJMXExportable {

	/*
	 * Constructors
	 */
	public CCActiveUsersObject(String serviceHAName) {
		super();
		this.serviceHAName = serviceHAName;
	}

	/**
	 * Registers a new active user.
	 * If ccLoginID or loginInfo is null nothing is done!
	 * 
	 * @param ccLoginID
	 * @param loginInfo
	 */
	public synchronized void registerActiveUser(CCLoginID ccLoginID, CCLoginInfo loginInfo) {
		if(ccLoginID != null && loginInfo != null) {
	    	// The info is stamped with this node's name before it is stored, so merged
	    	// cluster-wide results show which node holds each session.
	    	if (this.partition != null) loginInfo.setClusterNodeName(this.partition.getNodeName());
			registerActiveUser(this.activeUserIdToInfo, ccLoginID, loginInfo);
	    }		
	}

	/**
	 * A second register for an id appends to its list and never replaces it, so one id can hold
	 * several sessions. This also merges node repositories in addActiveUsersRepository.
	 */
	protected void registerActiveUser(Map repository, CCLoginID ccLoginID, CCLoginInfo loginInfo) {
	    Collection infos = (Collection)repository.get(ccLoginID);
	    if(infos == null) infos = new ArrayList();
	    infos.add(loginInfo);
	    repository.put(ccLoginID, infos);
	}
	
	/**
	 * Deregister an active user.
	 * If loginInfo is null, all active user infos of ccLoginID are deregistered.
	 * 
	 * @param ccLoginID
	 * @param loginInfo
	 * @return true if it exists an information about ccLoginID & loginInfo
	 * which now is deregistered. False if nothing is done.
	 */
	public synchronized boolean deregisterActiveUser(CCLoginID ccLoginID, CCLoginInfo loginInfo){
		return deregisterActiveUser(this.activeUserIdToInfo, ccLoginID, loginInfo);
	}

	protected boolean deregisterActiveUser(Map repository, CCLoginID ccLoginID, CCLoginInfo loginInfo){
		// A null loginInfo removes every session of the id at once.
		if (loginInfo == null) {
		    if (repository.remove(ccLoginID) != null) {
			    return true;		    	
		    } else {
		        return false;
		    }
		}

	    Collection infos = (Collection)repository.get(ccLoginID);
	    // With no list for the id, the remove finds nothing, so this branch returns false.
	    if (infos == null) {
		    if (repository.remove(ccLoginID) != null) {
			    return true;		    	
		    } else {
		        return false;
		    }
	    }
	    
	    CCLoginInfo infoToRemove = null; 
	    for(Iterator i = infos.iterator(); i.hasNext(); ) {
	        CCLoginInfo info = (CCLoginInfo)i.next();
	        // Only the first info equal to loginInfo is removed, so duplicate registrations need
	        // one deregister each.
	        if(loginInfo.equals(info)) {
	            infoToRemove = info;
	            break;
	        }
	    }
	    
	    if(infoToRemove != null) {
	        infos.remove(infoToRemove);
	        // An id whose last session is removed leaves the map, so the key set holds only ids
	        // with at least one session.
	        if (infos.isEmpty()) {
	            repository.remove(ccLoginID);
	        } else {
	            repository.put(ccLoginID, infos);
	        }
	        return true;
	    } else {
	        return false;
	    }
	}

	/**
	 * @return A new Collection<CCLoginID> with all active user ids. 
	 */
	public synchronized Collection getActiveUserIds() {
	    // Callers get copies, so later registers and deregisters do not change what they hold. The
	    // info lists inside the map copy are copies as well.
	    return new ArrayList(this.activeUserIdToInfo.keySet());
	}

	public synchronized Map getActiveUsers() {
		HashMap result = new HashMap();
		addActiveUsersRepository(result, this.activeUserIdToInfo);
		return result;
	}

	/**
	 * @return A new Array with all active usernames as String. 
	 */
	public synchronized String[] getActiveUsernames() {
	    ArrayList result = new ArrayList(); 
	    for(Iterator i = this.activeUserIdToInfo.keySet().iterator(); i.hasNext(); ) {
	        CCLoginID ccLoginID = (CCLoginID)i.next();
	        result.add(ccLoginID.getUsername());
	    }
	    return (String[])result.toArray(new String[0]);
	}

	
	/**
	 * If a LoginID is not active then an empty collection is returned to avoid NullPointerExeceptions.
	 *  
	 * @param loginID
	 * @return A Collection<CCLoginInfo> with the login infos of all active sessions for loginID.
	 */
	public synchronized Collection getActiveUserInfos(CCLoginID loginID) {
	    Collection infos = (Collection)this.activeUserIdToInfo.get(loginID);
	    if (infos == null) return new ArrayList();
	    return new ArrayList(infos);
	}
	
	/**
	 * Walks the map under the object lock, so the dump shows a single moment of this node.
	 */
	public synchronized String toString() {
		StringBuffer result = new StringBuffer(1024);
		result.append("ActiveUsers ");
		if (this.partition != null) result.append("[cluster node=" + this.partition.getNodeName() + "]");
		result.append("\n[");
		
		for (Iterator i = this.activeUserIdToInfo.keySet().iterator(); i.hasNext(); ) {
			CCLoginID ccLoginID = (CCLoginID)i.next();
			result.append(ccLoginID.getUsername());
			Collection infos = (Collection)this.activeUserIdToInfo.get(ccLoginID);
			if (infos != null) {
				result.append("\n\t[info=");
				for (Iterator infoIterator = infos.iterator(); infoIterator.hasNext(); ) {
					CCLoginInfo info = (CCLoginInfo)infoIterator.next();
					result.append(
						"\n\t\t" +
						"(accessTime=" + getDateAsString(info.getAccessTime()) + "; " +
						"registerTime=" + getDateAsString(info.getRegisterTime()) + "; " +
						"remoteHost=" + info.getRemoteHost() + "; " +
						"remoteAddr=" + info.getRemoteAddr() + "; " +
						"serverNodeName=" + info.getServerNodeName() + ")");
					if (infoIterator.hasNext()) {
						result.append("\n");
					}
				}
				result.append("\n\t]");
			}
			// Separator only between users, so the last one is followed directly by the closing
			// bracket.
			result.append(i.hasNext()? ",\n ": "");
		}
		result.append("\n]");
		return result.toString();
	}
	
	/* 
	 * JBoss / Cluster
	 * Methods taking clusterWide merge the results of all cluster nodes with the local ones.
	 */
	public Collection getActiveUserIds(Boolean clusterWide) {
		// A null or false flag, or no partition set, falls back to the local view. Any failure of
		// the cluster call does the same in the catch.
		if (clusterWide == null || !clusterWide.booleanValue() || this.partition == null) {
			return getActiveUserIds();
		}
		
		try {
			// The named method is called on every node by reflection on the service registered
			// under serviceHAName. That relies on the no-argument overloads with these names;
			// renaming them breaks the cluster merge.
			ArrayList response = this.partition.callMethodOnCluster(
					this.serviceHAName, 
					"getActiveUserIds", 
					new Object[] {},
					true);
			
			// A set, so an id active on several nodes appears once.
			Collection result = new HashSet(this.activeUserIdToInfo.keySet());
			if (response == null || response.isEmpty()) {
				return result;		
			}
			for (Iterator i = response.iterator(); i.hasNext();) {
				Object nodeResponse = i.next();
				// Replies of another type, such as an exception from one node, are skipped, not
				// counted.
				if (nodeResponse != null && nodeResponse instanceof Collection) {
					result.addAll((Collection)nodeResponse);
				}
			}
			return result;
		} catch (Exception e) {
			return getActiveUserIds();
		}		
	}

	public Map getActiveUsers(Boolean clusterWide) {
		if (clusterWide == null || !clusterWide.booleanValue() || this.partition == null) {
			return getActiveUsers();
		}
		
		try {
			ArrayList response = this.partition.callMethodOnCluster(
					this.serviceHAName, 
					"getActiveUsers", 
					new Object[] {},
					true);
			
			// Node maps are merged first and the local map last. Sessions of the same id from
			// different nodes end up in one list.
			HashMap result = new HashMap();
			if (response != null && !response.isEmpty()) {
				for (Iterator i = response.iterator(); i.hasNext(); ) {
					Object nodeResponse = i.next();
					if (nodeResponse != null && nodeResponse instanceof HashMap) {
						addActiveUsersRepository(result, (HashMap)nodeResponse);
					}
				}	
			}
			
			// The local map is added as a copy taken under the object lock.
			addActiveUsersRepository(result, getActiveUsers());
			
			return result;
		} catch (Exception e) {
			return getActiveUsers();
		}		
	}


    public String[] getActiveUsernames(Boolean clusterWide) {
		if (clusterWide == null || !clusterWide.booleanValue() || this.partition == null) {
			return getActiveUsernames();
		}
		
		try {
			ArrayList response = this.partition.callMethodOnCluster(
					this.serviceHAName, 
					"getActiveUsernames", 
					new Object[] {},
					true);
			
			// A set, so a username active on several nodes appears once.
			Collection result = new HashSet();
			String[] localUserNames = getActiveUsernames();
			if (localUserNames != null && localUserNames.length > 0) {
				for (int i = 0; i < localUserNames.length; i++) {
					result.add(localUserNames[i]);				
				}	
			}

			if (response != null && !response.isEmpty()) {
				for (Iterator iterator = response.iterator(); iterator.hasNext();) {
					Object nodeResponse = iterator.next();
					// Only String[] replies are merged. A reply of any other array type is
					// skipped.
					if (nodeResponse != null && nodeResponse.getClass().isArray() && String.class.equals(nodeResponse.getClass().getComponentType())) {
						String[] nodeResponseStringArray = (String[])nodeResponse;
						for (int i = 0; i < nodeResponseStringArray.length; i++) {
							result.add(nodeResponseStringArray[i]);				
						}	
					}
				}	
			}
			return (String[])result.toArray(new String[0]);
		} catch (Exception e) {
			return getActiveUsernames();
		}		
	}

	public Collection getActiveUserInfos(CCLoginID loginID, Boolean clusterWide) {
		if (clusterWide == null || !clusterWide.booleanValue() || this.partition == null) {
			return getActiveUserInfos(loginID);
		}
		
		try {
			ArrayList response = this.partition.callMethodOnCluster(
					this.serviceHAName, 
					"getActiveUserInfos", 
					new Object[] {loginID},
					true);
			
			// The local list is copied, so appending node replies does not change the stored
			// sessions.
			Collection infos = (Collection)this.activeUserIdToInfo.get(loginID);
			Collection result = null;
			if (infos == null) {
				result = new ArrayList();
			} else {
				result = new ArrayList(infos);				
			}

			if (response != null && !response.isEmpty()) {
				for (Iterator i = response.iterator(); i.hasNext(); ) {
					Object nodeResponse = i.next();
					if (nodeResponse != null && nodeResponse instanceof Collection) {
						result.addAll((Collection)nodeResponse);
					}
				}
			}
			
			return result;
		} catch (Exception e) {
			return getActiveUserInfos(loginID);
		}		
	}


	public String toString(Boolean clusterWide) {
		if (clusterWide == null || !clusterWide.booleanValue() || this.partition == null) {
			return this.toString();
		}
		
		try {
			ArrayList response = this.partition.callMethodOnCluster(
					this.serviceHAName, 
					"toString", 
					new Object[] {},
					true);
			
			// The local dump comes first; each node's dump follows on a new line.
			StringBuffer result = new StringBuffer(this.toString());
			
			if (response != null && !response.isEmpty()) {
				for (Iterator i = response.iterator(); i.hasNext(); ) {
					Object nodeResponse = i.next();
					if (nodeResponse != null && nodeResponse instanceof String) {
						result.append("\n" + nodeResponse);
					}
				}
			}
			
			return result.toString();
		} catch (Exception e) {
			return this.toString();
		}		
	}

	protected String getDateAsString(long dateAsLong) {
		Date date = new Date(dateAsLong);
		// A new formatter on each call, since SimpleDateFormat is not thread-safe. Locale.US keeps
		// month names fixed.
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy 'at' HH:mm:ss", Locale.US);
		return formatter.format(date);
	}

	protected void addActiveUsersRepository(Map mainRepository, Map repositoryToAdd) {
		// A null or empty source leaves the main map untouched.
		if (mainRepository == null || repositoryToAdd == null || repositoryToAdd.isEmpty()) {
			return;
		}
		for (Iterator i = repositoryToAdd.keySet().iterator(); i.hasNext();) {
			CCLoginID ccLoginID = (CCLoginID)i.next();
			Collection infos = (Collection)repositoryToAdd.get(ccLoginID);
			// Ids with a null or empty list are not copied, so the merged map holds no empty
			// entries.
			if (infos != null && !infos.isEmpty()) {
				for (Iterator infoIterator = infos.iterator(); infoIterator.hasNext();) {
					CCLoginInfo info = (CCLoginInfo)infoIterator.next();
					registerActiveUser(mainRepository, ccLoginID, info);
				}
			}				
		}
	}

	/**
	 * @return The number of different active users.
	 */
	public int getActiveUsersCount() {
		return this.activeUserIdToInfo.keySet().size(); 
	}

	/**
	 * @return The number of different active users on the cluster.
	 */
	public int getActiveUsersCount(Boolean clusterWide) {
		if (clusterWide == null || !clusterWide.booleanValue() || this.partition == null) {
			return getActiveUsersCount();
		}
		
		try {
			ArrayList response = this.partition.callMethodOnCluster(
					this.serviceHAName, 
					"getActiveUsersCount", 
					new Object[] {},
					true);
			
			// Counts from nodes are added together, so a user active on two nodes counts twice.
			// Unlike the id and name variants, this is not a count of distinct users.
			int result = getActiveUsersCount();
			
			if (response != null && !response.isEmpty()) {
				for (Iterator i = response.iterator(); i.hasNext(); ) {
					Object nodeResponse = i.next();
					if (nodeResponse != null && nodeResponse instanceof Integer) {
						result+= ((Integer)nodeResponse).intValue();
					}
				}
			}
			
			return result;
		} catch (Exception e) {
			return getActiveUsersCount();
		}		
	}

	/**
	 * @return The number of active sessions.
	 */
	public synchronized int getActiveSessionsCount() {
		int activeSessions = 0;
		Set entrySet = this.activeUserIdToInfo.entrySet();
        for (Iterator ite = entrySet.iterator(); ite.hasNext();) {
            Map.Entry entry = (Map.Entry)ite.next();
            // Each list holds one info per session, so the total is the sum of list sizes.
            activeSessions += ((Collection) entry.getValue()).size();
        }
        return activeSessions;
	}


	/**
	 * @return The number of active sessions.
	 */
	public int getActiveSessionsCount(Boolean clusterWide) {
		if (clusterWide == null || !clusterWide.booleanValue() || this.partition == null) {
			return getActiveSessionsCount();
		}

		try {
			ArrayList response = this.partition.callMethodOnCluster(
					this.serviceHAName, 
					"getActiveSessionsCount", 
					new Object[] {},
					true);
			
			int result = getActiveSessionsCount();
			
			if (response != null && !response.isEmpty()) {
				for (Iterator i = response.iterator(); i.hasNext(); ) {
					Object nodeResponse = i.next();
					if (nodeResponse != null && nodeResponse instanceof Integer) {
						result+= ((Integer)nodeResponse).intValue();
					}
				}
			}
			
			return result;
		} catch (Exception e) {
			return getActiveSessionsCount();
		}		
	}


	/**
	 * @param loginID The LoginID
	 * @return The number of active sessions for a LoginID
	 */
	public int getActiveSessionsCountForUser(CCLoginID loginID) {
		// A null id counts as no sessions.
		if (loginID == null) return 0;
		Collection sessions = (Collection)this.activeUserIdToInfo.get(loginID);
		if (sessions == null) return 0;
		return sessions.size();
	}

	/**
	 * @param loginID The LoginID
	 * @return The number of active sessions for a LoginID
	 */
	public int getActiveSessionsCountForUser(CCLoginID loginID, Boolean clusterWide) {
		if (clusterWide == null || !clusterWide.booleanValue() || this.partition == null) {
			return getActiveSessionsCountForUser(loginID);
		}

		try {
			ArrayList response = this.partition.callMethodOnCluster(
					this.serviceHAName, 
					"getActiveSessionsCountForUser", 
					new Object[] {(loginID)},
					true);
			
			int result = getActiveSessionsCountForUser(loginID);
			
			if (response != null && !response.isEmpty()) {
				for (Iterator i = response.iterator(); i.hasNext(); ) {
					Object nodeResponse = i.next();
					if (nodeResponse != null && nodeResponse instanceof Integer) {
						result+= ((Integer)nodeResponse).intValue();
					}
				}
			}
			
			return result;
		} catch (Exception e) {
			return getActiveSessionsCountForUser(loginID);
		}		
	}

	public CCActiveUsersClusterRPCHandler getCCActiveUsersClusterRPCHandler() {
		return this.rpcHandler;
	}
	
	public void setHAPartition(HAPartition partition) {
		this.partition = partition;
	}

	/**
	 * Retrieve <code>CCLoginId</code> whose user has an active session 
	 * described by the <code>CCLoginInfo</code>.
	 * 
	 * @param loginInfo Characterizes the session of a logged in user: how and when they logged in.
	 * @return The LoginID associated with this <code>CCLoginInfo</code>, or <code>null</code> if 
	 * no LoginID corresponds.
	 */
	public synchronized CCLoginID getLoginIDFromInfo(CCLoginInfo loginInfo) {
		CCLoginID loginID = null;
		Iterator iter = this.activeUserIdToInfo.keySet().iterator();
		while (iter.hasNext()) {
			Object next = iter.next();
			Collection colInfos = (Collection) this.activeUserIdToInfo.get(next);
			// Assumes every key has a non-null list, which register and deregister keep. The first
			// id whose list contains an equal info wins.
			if (colInfos.contains(loginInfo)) {
				System.out.println("CCActiveUsersObject.getLoginIDFromInfo() +++++++++++++++++++ " + next.toString());
				loginID = (CCLoginID)next;
				return loginID;
			}
		}
		System.out.println("CCActiveUsersObject.getLoginIDFromInfo() +++++++++++++++++++ NULL");
		
		return null;
	}
	
	/**
	 * Maps CCLoginID to a Collection of CCLoginInfo.
	 */
	protected Map activeUserIdToInfo = new HashMap();
	protected HAPartition partition;
	private String serviceHAName;
	/**
	 * The handler is created with this object while it is still being constructed.
	 */
	private CCActiveUsersClusterRPCHandler rpcHandler = new CCActiveUsersClusterRPCHandler(this);
}
