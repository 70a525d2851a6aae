/*
 * Reads the trust relationships of an Active Directory domain from one of its domain controllers.
 * resolveTrustsForDomain gets an LDAP context through DomainControllersLoadBalancer, which picks a
 * controller and connects to it, then passes that context to resolveTrustsByDomainController. That
 * method builds the DN of the domain's System container with constructSearchBaseFromDomainName,
 * searches it for trustedDomain entries, and turns each one into an ADDomainTrust holding the
 * partner name, direction and transitivity. A NamingException during the search is logged and the
 * caller gets null instead of an exception.
 */
package com.cydavik.cc.bl.security.ad.util;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.security.ActiveDirectoryOptions;
import com.cydavik.cc.bl.objects.persistable.security.ADDomainTrust;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Helper class to get trusts for a specified domain.
 *
 */
public class DomainTrustsResolver {
    
    private static final Logger logger = LoggerFactory.getLogger(DomainTrustsResolver.class);
    
    /** Return trusts for a specified domain using one of its domain controllers
     * @param domainControllers collection of Domain Controllers of the domain
     * @param options AD configuration options of the domain
     * @return Collection of ADDomainTrust, if domain has no trusts, that Collection will be empty; null on failure
     */
    public static Collection resolveTrustsForDomain(Collection domainControllers, ActiveDirectoryOptions options) {
        logger.debug("Start resolving trusts for domain " + options.getDomain());
        
        // The load balancer tries controllers by priority and weight. It throws
        // ADConfigurationSynchronizationException once every controller has failed, and that
        // exception propagates out of this method.
        LdapContext ctx = DomainControllersLoadBalancer.connectToDomainController(domainControllers, options).getCtx();
        
        if( ctx == null ) {
        	logger.error("Unable to resolve trusts for domain " + options.getDomain() + " because all of its DCs are unavailable.");
        	return null;
        }
                
        // Only NamingException is caught here. A non-numeric trustDirection or trustAttributes
        // value raises NumberFormatException, which passes through to the caller.
        try {
            return resolveTrustsByDomainController(options.getDomain(), ctx);
        } catch(NamingException nme) {
            logger.error("Problem resolving trusts for domain " + options.getDomain(), nme);
        }
        
        return null;
    }
    
    
    /**
     * Builds one ADDomainTrust per search hit, in the order the server returns them. An empty list
     * means no trustedDomain entries exist under the base.
     */
    private static Collection resolveTrustsByDomainController(String domainName, LdapContext ctx) throws NamingException {
        Collection trusts = new ArrayList();
        
        String filter = "(objectClass=trustedDomain)";
        String base = constructSearchBaseFromDomainName( domainName );
        logger.debug("Using base "+base+" to search for trusts for domain "+domainName);
        
        // construct search controls
        SearchControls sControl = new SearchControls();
        // Subtree scope also finds trustedDomain entries nested below the System container, not
        // just its direct children.
        sControl.setSearchScope(SearchControls.SUBTREE_SCOPE);
        
        // select only few properties - we need them only
        String[] returningIDs = new String[4];
        returningIDs[0] = "cn";
        returningIDs[1] = "trustDirection";
        returningIDs[2] = "trustAttributes";
        returningIDs[3] = "trustType";
        sControl.setReturningAttributes(returningIDs);
        
        NamingEnumeration results = ctx.search(
                base,
                filter,
                sControl);
        
        String trustedDomainName;
        String trustDirection;
        String trustAttrbute;
        boolean isTransitive;
        ADDomainTrust trust;
        while( results.hasMoreElements() ){
            // get one trusted domain
            SearchResult trustedDomain = (SearchResult) results.nextElement();
            
            // get info about this trust
            trustedDomainName =  (String) trustedDomain.getAttributes().get("cn").get();
            trustDirection =  (String) trustedDomain.getAttributes().get("trustDirection").get();
            
            // attribute value 1 marks a non-transitive trust
            trustAttrbute =  (String) trustedDomain.getAttributes().get("trustAttributes").get();            
            // Any value with bit 1 set, including one that combines it with other bits such as 3,
            // counts as non-transitive. A non-numeric value
            // throws NumberFormatException.
            isTransitive = ((Integer.parseInt(trustAttrbute) & 1) == 0);
            
            trust = new ADDomainTrust();
            trust.setTrustPartnerName(trustedDomainName);
            // The direction is stored as the integer parsed from the attribute string, so "3"
            // becomes 3.
            trust.setDirection(Integer.valueOf(trustDirection));
            trust.setTransitive(isTransitive);
            
            logger.debug("Resolved trust: "+trust.getTrustPartnerName()+" / "+ trust.getDirection() + " / " +trust.isTransitive());
            
            // save this trust
            trusts.add(trust);                    
        }
        
        return trusts;
    }
    
    /**
     * Turns a dotted DNS name into the DN of its System container, so "corp.example.com" gives
     * "CN=System,DC=corp,DC=example,DC=com". StringTokenizer skips empty tokens, so "a..b" gives
     * the same result as "a.b", and an empty name leaves only "CN=System,".
     */
    private static String constructSearchBaseFromDomainName(String domainName){
        StringBuffer searchBase = new StringBuffer();
        
        searchBase.append("CN=System,");
        
        StringTokenizer tokenizer = new StringTokenizer(domainName, ".");
        while( tokenizer.hasMoreTokens() ) {
            String token = tokenizer.nextToken();
            
            searchBase.append("DC=");
            searchBase.append(token);
            // The comma is added only while more components follow, so the last DC= component ends
            // the DN without a separator.
            if( tokenizer.hasMoreTokens() ) {
                searchBase.append(",");
            }
        }
        
        return searchBase.toString();
    }
    
    /**
     * Manual check against a live domain. It needs the configured DNS server and at least one
     * controller to be reachable, and prints each trust's partner, direction and transitivity.
     */
    public static void main(String[] args) {
        BasicConfigurator.configure();
        
        ActiveDirectoryOptions options = new ActiveDirectoryOptions();
        options.setDomain("trusts.example");
        options.setDnsServer("192.168.53.80");
        options.setLdapLoginPrincipal("Administrator@trusts.example");
        options.setLdapLoginCredential("<password>");
        
        // The controllers returned for the domain become the candidate list that the load balancer
        // chooses from when connecting.
        List dcs = (List) DomainControllersDNSResolver.resolveDomainControllers(options);
        Collection trusts = resolveTrustsForDomain(dcs, options);
        
        Iterator it = trusts.iterator();
        while( it.hasNext() ) {
            ADDomainTrust trust = (ADDomainTrust) it.next();
            
            System.out.println("Trust Partner: "+trust.getTrustPartnerName());
            System.out.println("Direction: "+trust.getDirection());
            System.out.println("Is transitive: "+trust.isTransitive());
        }
    }
}
