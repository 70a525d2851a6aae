package com.cydavik.cc.bl.command.objects.impl.ws;

import com.cydavik.cc.bl.command.objects.impl.system.ShellCommand;
import com.cydavik.cc.bl.objects.persistable.ws.WSClientCertificate;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Class contains a command which generates certificate based on a template specified values passed into it
 *
 */
public class GenerateWSClientSelfSignedCertificateCommand extends ShellCommand {
    
    /**
     * serialVersionUID is 0, unlike the other commands here.
     */
    private static final long serialVersionUID = 0L;
    public static final String KEY_COMMON_NAME = "common_name";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_LOCALITY = "locality";
    public static final String KEY_ORGANIZATION = "organization";
    public static final String KEY_ORGANIZATION_UNIT = "organization_unit";
    public static final String KEY_BITS = "bits";
    public static final String KEY_PERIOD = "period";
    public static final String KEY_STATE = "state";
    public static final String KEY_CHALLENGE_PASSWORD = "challenge_password";
    public static final String KEY_CIPHER = "cipher";
    public static final String KEY_KEYSTORE_PASSWORD = "keystore_password";
    public static final String KEY_ID = "id";
    
    /**
     * Placeholder given to the shell for optional subject fields that are null or empty, so each
     * key always has a value.
     */
    private static final String IGNORED = "XXX";
    /**
     * Used when bits is null or empty.
     */
    private static final String DEFAULT_BITS= "2048";
    /**
     * Certificate validity in days when no period is given.
     */
    private static final String DEFAULT_PERIOD= "365";
    /**
     * Both the challenge and keystore passwords fall back to this value when left blank: drawn at
     * random when the command is made, so each keystore gets a password of its own.
     */
    private final String defaultPassword= new BigInteger(130, new SecureRandom()).toString(32);

    private WSClientCertificate wsClientCertificate;
    /**
     * Tag from 0 to 9999 drawn at construction; two commands can get the same value.
     */
    int id = 0;

    public GenerateWSClientSelfSignedCertificateCommand(WSClientCertificate wsClientCertificate) {
        this.wsClientCertificate = wsClientCertificate;
        Random generator = new Random();
        // generate an id to identify this command
        this.id = generator.nextInt(10000);
            }

    @Override
    public Map getShellParams() {
        // Each key gets a value: a blank field (null or "") is swapped for IGNORED or a default,
        // so the shell never sees an empty value.
        Map map = new HashMap();
        map.put(KEY_COMMON_NAME, 
        		wsClientCertificate.getCommonName() != null && !wsClientCertificate.getCommonName().equals("") ?
        		wsClientCertificate.getCommonName() :
        		IGNORED); // not required
            
        map.put(KEY_COUNTRY, 
        		wsClientCertificate.getCountry() != null && !wsClientCertificate.getCountry().equals("") ?
        		wsClientCertificate.getCountry() :
        		IGNORED); // not required
        map.put(KEY_EMAIL, 
        		wsClientCertificate.getEmail() != null && !wsClientCertificate.getEmail().equals("") ?
        		wsClientCertificate.getEmail() :
        		IGNORED); // not required
        map.put(KEY_LOCALITY, 
        		wsClientCertificate.getLocality() != null && !wsClientCertificate.getLocality().equals("") ?
        		wsClientCertificate.getLocality() :
        		IGNORED); // not required
        map.put(KEY_ORGANIZATION, 
        		wsClientCertificate.getOrganization() != null && !wsClientCertificate.getOrganization().equals("") ?
        		wsClientCertificate.getOrganization() :
        		IGNORED); // not required
        map.put(KEY_ORGANIZATION_UNIT, 
        		wsClientCertificate.getOrganizationUnit() != null && !wsClientCertificate.getOrganizationUnit().equals("") ?
        		wsClientCertificate.getOrganizationUnit() :
        		IGNORED); // not required
        map.put(KEY_BITS, 
        		wsClientCertificate.getBits() != null && !wsClientCertificate.getBits().equals("") ?
        		wsClientCertificate.getBits() :
        		DEFAULT_BITS);
        map.put(KEY_PERIOD, 
        		wsClientCertificate.getPeriod() != null && !wsClientCertificate.getPeriod().equals("") ?
        		wsClientCertificate.getPeriod() :
        		DEFAULT_PERIOD); // in days
        map.put(KEY_STATE, 
        		wsClientCertificate.getState() != null && !wsClientCertificate.getState().equals("") ?
        		wsClientCertificate.getState() : 
        		IGNORED); // not required
        // fall back to the default password
        map.put(KEY_CHALLENGE_PASSWORD, 
        		wsClientCertificate.getChallengePassword() != null && !wsClientCertificate.getChallengePassword().equals("") ?
        		wsClientCertificate.getChallengePassword() :
        		defaultPassword); 
        map.put(KEY_CIPHER, 
        		wsClientCertificate.getCipher() != null && !wsClientCertificate.getCipher().equals("") ?
        		wsClientCertificate.getCipher() :
        		IGNORED); // not required
        // fall back to the default password
        map.put(KEY_KEYSTORE_PASSWORD, 
        		wsClientCertificate.getKeystorePassword() != null && !wsClientCertificate.getKeystorePassword().equals("") ?
        		wsClientCertificate.getKeystorePassword() :
        		defaultPassword); 
    	// The random tag is sent as a decimal string, e.g. 42 becomes "42".
    	map.put(KEY_ID, String.valueOf(id));

        return map;
    }
    
    /**
     * Get the reference to wsClientCertificate object in the command
     * @return the certificate data of this command
     */
    public WSClientCertificate getWsClientCertificate() {
        return this.wsClientCertificate;
    }


}
