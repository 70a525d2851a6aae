/*
 * Finds the Active Directory domain controllers of a domain through the JNDI DNS provider. It
 * first queries the domain's DC SRV records, then turns each record into an ADDomainController,
 * then looks up that host's A records for its IP addresses. If the primary DNS server fails with a
 * NamingException, the whole lookup is repeated once against the secondary server. After that,
 * DNSResolverException is raised. Address lookups that fail are only logged and leave an empty
 * address list.
 */
package com.cydavik.cc.bl.security.ad.util;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.security.ActiveDirectoryOptions;
import com.cydavik.cc.bl.objects.persistable.security.ADDomainController;
import com.cydavik.cc.bl.security.ad.exceptions.DNSResolverException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * 
 * This class is used to resolve domain controllers for specified domain 
 * according to configured DNS-based configuration. 
 *
 */
public class DomainControllersDNSResolver {

	private static final String DNS_PROTOCOL_PREFIX = "dns://";

	/**
	 * The Active Directory DC locator SRV name. For the domain corp.example the query name is
	 * "_ldap._tcp.dc._msdcs.corp.example".
	 */
	private static final String DNS_DC_PREFIX = "_ldap._tcp.dc._msdcs.";
	
	private static final String DNS_SRV_RECORD = "SRV";

	private static final Logger logger = LoggerFactory.getLogger( DomainControllersDNSResolver.class);
	
	/**
	 * Maps the keys adDomain, adDNSServer and adSecondaryDNSServer onto options. A missing key
	 * leaves that option null, and a null or empty secondary server disables the fallback.
	 */
	public static Collection resolveDomainControllers(Properties env) {
		ActiveDirectoryOptions options = new ActiveDirectoryOptions();
		String domain = env.getProperty("adDomain");
		String dnsServerIP = env.getProperty("adDNSServer");
		String secondaryDNSServerIP = env.getProperty("adSecondaryDNSServer");
		
		options.setDomain(domain);
		options.setDnsServer(dnsServerIP);
		options.setSecondaryDNSServer(secondaryDNSServerIP);
		
		return resolveDomainControllers(options);
	}

	/**
	 * Searches the domain controllers for specified domain on configured 
	 * DNS server. Falls back to the secondary DNS server, if one is configured.
	 * 
	 * @param options
	 * @return all DCs for Domain on server
	 */
	public static Collection resolveDomainControllers(ActiveDirectoryOptions options) {
		String domain = options.getDomain();
		String dnsServerIP = options.getDnsServer();
		
		String dnsURL = DNS_PROTOCOL_PREFIX + dnsServerIP;
		
		// Specify the environment properties
		Properties env = new Properties();
		env.put(Context.INITIAL_CONTEXT_FACTORY,
				"com.sun.jndi.dns.DnsContextFactory");
		env.put(Context.PROVIDER_URL, dnsURL);
		DirContext ctx = null;

		try {
			ctx = new InitialDirContext(env);
			String dcSearchString = DNS_DC_PREFIX + domain;

			logger.debug(dnsURL);
			logger.debug(dcSearchString);
			
			List domainControllers=new ArrayList();
			// A single query asks only for SRV data. Each value of the returned attribute is one
			// record string.
			Attributes domainControllersSRVs = ctx.getAttributes(dcSearchString, new String[] { DNS_SRV_RECORD });
			
			// walk through all of the SRV records
			NamingEnumeration domainControllersSRVsEnum = domainControllersSRVs.getAll();
			while (domainControllersSRVsEnum.hasMoreElements()){
			    Attribute domainControllersSRV = (Attribute) domainControllersSRVsEnum.next();
        		// a particular SRV record may be multivalued
        		Enumeration domainControllersSRVValues = domainControllersSRV.getAll();
        		
        		while (domainControllersSRVValues.hasMoreElements()) {
        		    ADDomainController dc = resolveDCFromSRVRecord((String) domainControllersSRVValues.nextElement());
        		    // A lookups use the same server that answered the SRV query, so under fallback
        		    // both queries go to the secondary server.
        		    Collection ipAddresses = getDCIPAddress(options.getDnsServer(), dc.getHostname());
        		    dc.setIpAddresses(ipAddresses);
					domainControllers.add(dc);
        		}
			}
			return domainControllers;
		} catch (javax.naming.NamingException nme) {
           // The copied options carry no secondary server, so the recursive call cannot fall back
           // again. A second failure throws DNSResolverException, which the method declares
           // nowhere and which therefore reaches callers unchecked.
           if (options.getSecondaryDNSServer() != null && !options.getSecondaryDNSServer().equals("")) {
           	ActiveDirectoryOptions opts = new ActiveDirectoryOptions();
           	opts.setDomain(options.getDomain());
           	opts.setDnsServer(options.getSecondaryDNSServer());
           	
           	return resolveDomainControllers(opts);
           }
           else {
				throw new DNSResolverException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.ad.util.DomainControllersDNSResolver.EXCEPTION_CANNOT_RESOLVE_DOMAIN_CONTROLLERS"), nme);
           }
		}
		finally {
			// Runs after return, after the recursive fallback, and after the throw. Errors on
			// close are ignored because the result is already decided.
			if (ctx != null) {
				try {
					ctx.close();
				} catch (NamingException ignored) {
				}
			}
		}
	}
	
	/**
	 * Resolves the DC's priority, weight and host name from DNS 
	 * srv record.
	 * 
	 * @param dnsSRVRecord
	 * @return the domain controller described by the record
	 */
	private static ADDomainController resolveDCFromSRVRecord(String dnsSRVRecord) {
		logger.debug(dnsSRVRecord);
		ADDomainController domainController = new ADDomainController();
		
		StringTokenizer tokenizer = new StringTokenizer(dnsSRVRecord, " ");
		int srvField = 0;
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			switch (srvField) {
				case 0 :
				    domainController.setPriority(Integer.valueOf(token));
					break;
				case 1 :
					domainController.setWeight(Integer.valueOf(token));
					break;
				case 3 :
					domainController.setHostname(token);
					break;
			}
			
			srvField++;
		}
		
		return domainController;
	}
	
	/**
	 * Resolves the IP Addresses of specified host name.
	 * 
	 * @param dnsServer
	 * @param hostname
	 * @return IP addresses, or an empty collection, if they cannot be resolved.
	 */
	public static Collection getDCIPAddress(String dnsServer,String hostname) {
		Hashtable env = new Hashtable();
		env.put("java.naming.factory.initial","com.sun.jndi.dns.DnsContextFactory");
		env.put("java.naming.provider.url",DNS_PROTOCOL_PREFIX + dnsServer);
		
		Collection dcHosts = new ArrayList();
		
		try {
			DirContext ictx = new InitialDirContext(env);
			Attributes attrs = ictx.getAttributes(hostname, new String[] {"A"});
			NamingEnumeration domainControllersSRVsEnum = attrs.getAll();
			if (domainControllersSRVsEnum.hasMoreElements()){
			    Attribute domainControllersSRV = (Attribute) domainControllersSRVsEnum.next();
			    // a particular A record may be multivalued
			    Enumeration domainControllersSRVValues = domainControllersSRV.getAll();
			    
			    while (domainControllersSRVValues.hasMoreElements()) {
			    	String dc = domainControllersSRVValues.nextElement().toString();
	
			    	dcHosts.add(dc);
			    }
			}
		}
		catch (NamingException nme) {
			logger.debug("Can not resolve DC's IP Address.", nme);
		}
		
		return dcHosts;
	}
	
	/**
	 * Manual check from the command line. The result is discarded, so output appears only through
	 * the debug logging that BasicConfigurator sends to the console.
	 */
	public static void main(String args[]) {
		BasicConfigurator.configure();
		ActiveDirectoryOptions options = new ActiveDirectoryOptions();
		
		options.setDomain("corp.example");
		options.setDnsServer("192.168.53.80");
		
		resolveDomainControllers(options);
	}
}
