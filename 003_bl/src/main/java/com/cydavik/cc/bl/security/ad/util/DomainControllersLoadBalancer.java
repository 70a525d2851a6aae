package com.cydavik.cc.bl.security.ad.util;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.security.ActiveDirectoryOptions;
import com.cydavik.cc.bl.objects.persistable.security.ADDomainController;
import com.cydavik.cc.bl.security.ad.exceptions.ADConfigurationSynchronizationException;
import com.cydavik.cc.bl.security.modules.ldap.ActiveDirectorySocketFactory;
import com.cydavik.cc.bl.security.modules.ldap.LdapPlainSocketFactory;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Helper classes that connects to random domain controller to balance the load.
 *
 */
public class DomainControllersLoadBalancer {
    
    /**
     * The attribute name is also passed to JNDI as a binary attribute, so its values come back as
     * byte arrays instead of strings.
     */
    private static final String LDAP_OBJECT_SID_ATTRIBUTE = "objectSid";
    

        
    /**
     * Connect timeout in milliseconds, written over any timeout already in the connection
     * properties.
     */
    public static final int DEFAULT_SOCKET_TIMEOUT = 4000;    
	
	private static final Logger logger = LoggerFactory.getLogger(DomainControllersLoadBalancer.class);

		
    /** Select DC to connect to based on priority and weight.
     * 
     * @param domainControllers collection of ADDomainControllers to choose from
     * @return ADDomainControllers that was selected
     */
    public static ADDomainController chooseDomainController(Collection domainControllers) {
        
        // An empty collection has no DC to choose from, so it fails here rather than with the
        // generic error at the end.
        if( domainControllers == null || domainControllers.isEmpty() ) {
            throw new ADConfigurationSynchronizationException("No domain controllers supplied to choose from.");
        }
        
        // -1 means no priority has been seen yet. Real priorities are expected to be zero or more.
        int priority = -1;
        int currentRelativeWeight = 0;
        
        // maps DCs to relative weights, kept in insertion order
        Map dcsToRelativeWeights = new LinkedHashMap();
        
        // only the DCs sharing the first priority value are collected
        
        Iterator dcIt = domainControllers.iterator();
        // The input must be sorted by ascending priority. Only the leading DCs that share the
        // first priority are collected. A DC with a null priority or weight throws
        // NullPointerException here.
        while(dcIt.hasNext()) {
        	ADDomainController dc = (ADDomainController) dcIt.next();       	       
            
            // stop as soon as a DC with a higher priority value shows up;
            // weights are accumulated, e.g. weights 10, 10, 80 -> 10, 20, 100
            // which gives ranges 0..10, 11..20, 21..100
            
            if( priority < 0 || dc.getPriority().intValue() <= priority ) {
                // The condition also accepts a lower value. On unsorted input the group can
                // therefore mix priorities, and this value moves downward.
                priority = dc.getPriority().intValue();
                currentRelativeWeight += dc.getWeight().intValue();
                // Each DC maps to the running total of weights so far, which gives each DC a range
                // proportional to its weight.
                dcsToRelativeWeights.put( dc, new Integer( currentRelativeWeight) );
            } else 
            	 break; // as List already sorted on priority ordering.
        }
        
        // now when we got a collection where keys are DCs and values - relative weights,
        // we can easily implement load balance between weights for specific priority
        if( currentRelativeWeight == 0 ) {
            // all weights in the group are zero, so each DC gets an equal chance
            List zeroWeightDcs = new ArrayList(dcsToRelativeWeights.keySet());
            ADDomainController dc = (ADDomainController) zeroWeightDcs.get((int) (Math.random() * zeroWeightDcs.size()));
            logger.debug("Choose DC "+dc.getHostname()+" to connect to.");
            return dc;
        }
        int totalWeight = currentRelativeWeight-1;
        // The draw is rounded into 0..totalWeight. With weights 10, 10, 80 the totals are 10, 20,
        // 100 and totalWeight is 99. Draws 0..9 pick the first DC, 10..19 the second and 20..99
        // the third.
        double randomMultiplier = Math.random();
        // generate totalWeight*randomMultiplier
        int randomWeight = (int) Math.round((totalWeight)*randomMultiplier);
        
        // Entries are walked in insertion order, so the first total above the draw wins. Totals
        // only grow, so any later entry would also exceed it.
        Iterator it = dcsToRelativeWeights.keySet().iterator();
        while( it.hasNext() ) {
            ADDomainController dc = (ADDomainController) it.next(); 
            Integer relativeWeight = (Integer) dcsToRelativeWeights.get(dc);
            
            // have to check if relative weight of the host higher than random load
            if( relativeWeight.intValue() > randomWeight ) {            
            	logger.debug("Choose DC "+dc.getHostname()+" to connect to.");
                return dc;
            }
        }
       
        // this should never happen
        throw new ADConfigurationSynchronizationException("Unable to choose DC to connect to.");
    }
    
    /** Connect to domain controllers and return DirContext 
     * @param domainControllers collection of Domain Controllers 
     * @param domainConnectionOptions general AD configuration options
     * @param moduleName name of the LDAP module
     * @return DomainControllerToLdapContext if succeeded
     * @throws ADConfigurationSynchronizationException if not succeeded to connect to any domain controller
     */
    public static DomainControllerToLdapContext connectToDomainController(Collection domainControllers,
                                                                          ActiveDirectoryOptions domainConnectionOptions,
                                                                          String moduleName){
        
        // Same guards as the three-argument variant. They are repeated so that the property
        // conversion below never receives null options.
        if( domainControllers == null || domainControllers.isEmpty() ) {
            throw new ADConfigurationSynchronizationException("No domain controllers supplied to choose from.");
        }
        
        if( domainConnectionOptions == null ) {
            throw new ADConfigurationSynchronizationException("Please supply connection options for this domain.");
        }
        
        // Login principal and credential options become the standard JNDI security keys. Every
        // other option is copied under its own name.
        Properties env = convertADOptionsToProperties(domainConnectionOptions);
        
        // set some mandatory properties
        env.setProperty(Context.INITIAL_CONTEXT_FACTORY,
                        "com.sun.jndi.ldap.LdapCtxFactory");
        env.setProperty(Context.SECURITY_AUTHENTICATION, 
                        "simple");          // simple, none
        env.setProperty("java.naming.ldap.attributes.binary", 
                        LDAP_OBJECT_SID_ATTRIBUTE); // for now it's objectSid, as it is required binary attribute
        // Custom key that carries the module name into the environment; JNDI itself ignores it.
        env.setProperty("ldapModuleName",
        		moduleName);
        return connectToDomainController(domainControllers, env, true);
    }
    

    /** Connect to domain controllers and return DirContext 
     * @param domainControllers collection of Domain Controllers 
     * @param domainConnectionOptions general AD configuration options
     * @return DomainControllerToLdapContext if succeeded
     * @throws ADConfigurationSynchronizationException if not succeeded to connect to any domain controller
     */
    public static DomainControllerToLdapContext connectToDomainController(Collection domainControllers,
                                                                          ActiveDirectoryOptions domainConnectionOptions){
        
        // Same as the variant above, except that no module name is put into the environment.
        if( domainControllers == null || domainControllers.isEmpty() ) {
            throw new ADConfigurationSynchronizationException("No domain controllers supplied to choose from.");
        }
        
        if( domainConnectionOptions == null ) {
            throw new ADConfigurationSynchronizationException("Please supply connection options for this domain.");
        }
        
        Properties env = convertADOptionsToProperties(domainConnectionOptions);
        
        // set some mandatory properties
        env.setProperty(Context.INITIAL_CONTEXT_FACTORY,
                        "com.sun.jndi.ldap.LdapCtxFactory");
        env.setProperty(Context.SECURITY_AUTHENTICATION, 
                        "simple");          // simple, none
        env.setProperty("java.naming.ldap.attributes.binary", 
                        LDAP_OBJECT_SID_ATTRIBUTE); // for now it's objectSid, as it is required binary attribute
        // Stored IP addresses are always tried as the last fallback from this entry point.
        return connectToDomainController(domainControllers, env, true);
    }

    /** Connect to domain controllers and return DirContext 
     * @param domainControllers collection of Domain Controllers 
     * @param domainConnectionOptions general AD configuration options
     * @param useStoredIPAddresses TRUE if the DCs' stored IP addresses are tried after the DNS lookups
     * @return DomainControllerToLdapContext if succeeded
     * @throws ADConfigurationSynchronizationException if not succeeded to connect to any domain controller
     */
    public static DomainControllerToLdapContext connectToDomainController(Collection domainControllers,
                                                                          Properties domainConnectionOptions,
    																   boolean useStoredIPAddresses){
		// These flags live for the whole search. Once a DNS server fails to communicate, it is
		// skipped for every remaining DC, not just the current one.
		boolean isPrimaryDNSUp=true;
    	boolean isSecondaryDNSUp=true;    	

		if( domainControllers == null || domainControllers.isEmpty() ) {
            throw new ADConfigurationSynchronizationException("No domain controllers supplied to choose from.");
        }
        
        if( domainConnectionOptions == null ) {
            throw new ADConfigurationSynchronizationException("Please supply connection options for this domain.");
        }
        
        // set default timeout one for all
        domainConnectionOptions.put("com.sun.jndi.ldap.connect.timeout", String.valueOf(DEFAULT_SOCKET_TIMEOUT));
                
        // will be modifying list of domain controllers, so need to clone the list
        Collection dcs = new ArrayList(domainControllers);
        
        while( dcs.size() > 0 ) {
            // get one DC to connect to
            ADDomainController dc = chooseDomainController(dcs);

            if( dc != null ) {
                // we got a DC; now we'll try the IPs from DNS first, if fails, try the IPs from database
                String dcHostname = dc.getHostname();
                Collection dcIPAddress = null;
                DomainControllerToLdapContext dcToLDAPContext = null;
                
                // first, try the primary DNS server, if fails, just go for the secondary DNS server
                if(isPrimaryDNSUp){
                    try{
                        dcIPAddress = getDCIPAddress(domainConnectionOptions.getProperty("adDNSServer"), dcHostname);                        
                    } 
                    catch (CommunicationException err){
                    	// remember it cannot communicate with DNS, check when DC is finished.                    	
                    	isPrimaryDNSUp=false;
                    }
                    // An empty result means the name did not resolve. In that case no connection
                    // is tried and the next source is used.
                    if(dcIPAddress != null && dcIPAddress.size() >0){
                        dcToLDAPContext=connectToADHost(dcIPAddress, dc, domainConnectionOptions);
                    	// successfully connected to Domain Controller, return
                        if(dcToLDAPContext!=null)
                        	return dcToLDAPContext;
                    }        
                }
                
                // The secondary server is tried only when one is configured.
                if(isSecondaryDNSUp){
                	String sDNSServer=domainConnectionOptions.getProperty("adSecondaryDNSServer");
                    if(sDNSServer != null && sDNSServer.length() >0){
                    	try{
                    		dcIPAddress = getDCIPAddress(sDNSServer, dcHostname);                        
                    	} 
                    	catch (CommunicationException err){
                    		isSecondaryDNSUp=false;
                    	}
                    	if(dcIPAddress != null && dcIPAddress.size() >0){
                        	dcToLDAPContext=connectToADHost(dcIPAddress, dc, domainConnectionOptions);
                    		// successfully connected to Domain Controller, return
                    		if(dcToLDAPContext!=null)
                    			return dcToLDAPContext;
                    	}        
                    }
                 }    
                
                // The addresses come from the DC object itself. They are used only when no
                // DNS-resolved address led to a connection.
                if(useStoredIPAddresses){
                    dcIPAddress = dc.getIpAddresses();
                    if(dcIPAddress != null && dcIPAddress.size() >0){
                    	dcToLDAPContext=connectToADHost(dcIPAddress, dc, domainConnectionOptions);
                    	// successfully connected to Domain Controller, return
                        if(dcToLDAPContext!=null)
                        	return dcToLDAPContext;
                    }    
                }
                
                // remove DC and try next                
                dcs.remove(dc);
            } else
                break;
        }
        
        // Reached only after every DC has been removed; the domain name is filled into the
        // localized message.
        String errorMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.ad.util.DomainControllersLoadBalancer.EXCEPTION_ALL_DC_ARE_UNAVAILABLE",
        															new String[]{domainConnectionOptions.getProperty("adDomain")});
        throw new ADConfigurationSynchronizationException(errorMessage);
    }
    
    
    /**
     * Tries each address of one DC in order and returns the first context that opens. Null means
     * none worked.
     */
    private static DomainControllerToLdapContext connectToADHost(Collection dcIPAddresses, 
    															ADDomainController dc, Properties env){
    	String protocol = env.getProperty("java.naming.security.protocol");
        String port = env.getProperty("adPort");
    	Iterator iter=dcIPAddresses.iterator();
    	while(iter.hasNext()){
    		String dcHost=(String)iter.next();    		
    		try{
    			LdapContext ctx = connectToADHost(protocol, port, dcHost, env);
    			// Null means a non-communication failure on this address, so the next address is
    			// tried.
    			if(ctx == null)
    				continue;
    			else
    				return new DomainControllerToLdapContext(dc, ctx);
    		}
    		catch (CommunicationException ce){
    			// A communication failure on one address is logged and the next address is tried.
    			logger.debug("Can't connect to DC IP=" + dcHost, ce);
    		}
    	}
    	return null;
    }
    
    private static LdapContext connectToADHost(String protocol, String port, String dcHostname, Properties env) throws CommunicationException{
    	try{
            String providerURL = null;
                        
            // "SSL" (any case) selects ldaps on default port 636 over the custom socket factory.
            // Anything else gives plain ldap on 389.
            if(protocol != null && protocol.equalsIgnoreCase("SSL")){
            	providerURL = "ldaps://" + dcHostname + ":";
            	// A blank or whitespace-only port counts as unset.
            	if(port != null && !port.trim().equals("")) providerURL = providerURL + port;
            	else providerURL = providerURL + "636";
            	env.put("java.naming.ldap.factory.socket",
            			ActiveDirectorySocketFactory.class.getName());
            }
            else{
            	providerURL = "ldap://" + dcHostname + ":";
            	if(port != null && !port.trim().equals("")) providerURL = providerURL + port;
            	else providerURL = providerURL + "389";
        		env.put("java.naming.ldap.factory.socket",
            			LdapPlainSocketFactory.class.getName());
            }
            
        	env.put(Context.PROVIDER_URL,  providerURL);
        	logger.debug("Connecting to " + providerURL);
        	 
            // This opens the connection and binds with the configured credentials.
            return new InitialLdapContext(env, (javax.naming.ldap.Control[]) null);       
        } catch(AuthenticationException ae){
            // Bad credentials abort the whole search instead of moving to another DC, since every
            // DC would reject them too.
            throw new ADConfigurationSynchronizationException("Provided credentials are invalid.");
        }
    	catch(CommunicationException e){
    		// Passed up so the caller logs it and moves to the next address.
    		throw e;
    	}       
        catch(Exception e){
        	logger.debug("Problem connecting to DC "+dcHostname, e);
        	// Any other failure turns into null, except this project's own exception, which is
        	// passed on.
        	if(e instanceof ADConfigurationSynchronizationException){
        		throw (ADConfigurationSynchronizationException)e;
        	}            	
        	else return null;
        }
    }
    
    /**
     * Looks up A records for the host against one DNS server. A communication failure is thrown so
     * the caller can mark that server as down. Other naming errors give an empty list.
     */
    private static Collection getDCIPAddress(String dnsServer, String hostname) throws CommunicationException{
    	Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.dns.DnsContextFactory");
        env.put(Context.PROVIDER_URL, "dns://" + dnsServer);         

        Collection dcHosts = new ArrayList();
        
        try {
            DirContext ictx = new InitialDirContext(env);
            // Only A records are requested, so only the first attribute is read.
            Attributes attrs = ictx.getAttributes(hostname, new String[] { "A" });
            NamingEnumeration domainControllersSRVsEnum = attrs.getAll();      
            
            if (domainControllersSRVsEnum.hasMoreElements()) {      	            	
	        	Attribute domainControllersSRV = (Attribute) domainControllersSRVsEnum.next();                
	        	
	            Enumeration domainControllersSRVValues = domainControllersSRV.getAll();
	            
	        	while (domainControllersSRVValues.hasMoreElements()) {                		
	                	
	            	// collect one resolved address
	                String dc =  domainControllersSRVValues.nextElement().toString();
	                dcHosts.add(dc);
	        	}               
            }
        }
    	catch(CommunicationException e){
    		logger.debug("Can not resolve DC's IP Address. Might be DNS is down.", e);
    		throw e;
    	}
        catch (NamingException e) {
        	logger.debug("Can not resolve DC's IP Address.", e);   	            		            			        		                		
        }
    	return dcHosts;
    }
    
    /**
     * Returns an empty Properties when there are no options. Keys or values that are null are
     * skipped.
     */
    private static Properties convertADOptionsToProperties(ActiveDirectoryOptions options) {
        Properties properties = new Properties();
        Map optionsMap = options.getOptions();

        if (options == null || optionsMap.isEmpty()) {
            return properties;
        }
        
        Iterator it = optionsMap.keySet().iterator();
        while (it.hasNext()) {
           String key = (String) it.next();
           String value = (String) optionsMap.get(key);
           
           if (key == null || value == null)
               continue;
           
           // These two keys are renamed to the JNDI principal and credential keys, so the original
           // names never reach the context.
           if (key.equals("ldapLoginPrincipal")) {
               properties.setProperty(Context.SECURITY_PRINCIPAL, value);
           } else if (key.equals("ldapLoginCredential")) {
               properties.setProperty(Context.SECURITY_CREDENTIALS, value);
           } else {
               properties.setProperty(key, value);
           }
        }
        
        return properties;
    }

    /**
     * Manual connection test against a lab domain; it is not called by the class itself.
     */
    public static void main(String[] args) {
        BasicConfigurator.configure();
        
        
        System.out.println("--- Start testing of real load balancing and connecting ---");
        
        // set some properties
        ActiveDirectoryOptions options = new ActiveDirectoryOptions();
        
        options.setDomain("lab.example");
        options.setDnsServer("192.168.53.80");
        options.setLdapLoginPrincipal("Administrator@lab.example");
        options.setLdapLoginCredential("<password>");        
        
        List dcs = new ArrayList();
        ADDomainController c = new ADDomainController();
        c.setHostname("dc1.lab.example");
        c.setPriority( new Integer(1) );
        c.setWeight( new Integer(100) );
        dcs.add(c);
        
        connectToDomainController(dcs,options);

        System.out.println("--- End testing of real load balancing and connecting ---");
    }
}
