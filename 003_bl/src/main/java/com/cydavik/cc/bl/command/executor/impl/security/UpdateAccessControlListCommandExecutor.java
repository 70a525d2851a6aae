/*
 * Stores a new access control list through AASManager. When the OS-level entries differ from the
 * stored ones, or the command asks for it explicitly, it also writes those entries to the ACL data
 * file and hands the command to the inherited shell executor. Each OS-level entry becomes an
 * ACCEPT or DROP line followed by its address range, written as dotted addresses or address/prefix
 * blocks. processIPRange builds those blocks: narrow ranges are expanded to single addresses and
 * merged pairwise by repeated reduce passes, while wide ranges are cut by rangeToBlocks.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateAccessControlListCommand;
import com.cydavik.cc.bl.objects.dto.security.ACLEntry;
import com.cydavik.cc.bl.objects.dto.security.AccessControlList;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.FileWriter;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;

/**
Update access control list
 */
public class UpdateAccessControlListCommandExecutor extends ShellCommandExecutor{
    
    /**
     * An entry's action is matched against GUI_ALLOW ignoring case; any other action is written
     * with the SCRIPT_DENY keyword.
     */
    private static final String GUI_ALLOW = "ALLOW";
    private static final String GUI_DENY = "DENY";
    
    private static final String SCRIPT_ALLOW = "ACCEPT";
    private static final String SCRIPT_DENY = "DROP";
    
    /**
     * Key in ACLConfiguration.properties, loaded from the classpath beside this class, whose value
     * is the data file path.
     */
    private static final String ACL_DATA_FILE = "acl.data.file";
    private static final String SYSTEM_GROUP = "System";
    
    /**
     * Address width in bits: a block's printed prefix is MASK_LENGTH minus its bitsFromLeft, and
     * address zero starts rangeToBlocks with a block this wide.
     */
    private static final int MASK_LENGTH = 32;
    
    
    @Override
    public CommandResult executeImpl(Command command) throws Exception{
        UpdateAccessControlListCommand cmd = (UpdateAccessControlListCommand)command;
        AASManager aasManager = BeanHelper.getAASManager();
        AccessControlList oldAcl = aasManager.getAccessControlList();
        
        // The new list is stored before the change check, so it stays stored even if the file
        // write or script below fails; the old list was read first for the comparison.
        aasManager.setAccessControlList(cmd.getList());
        
        // check iptables update condition
        boolean osLevelEnriesAreChanged = false;
        Collection oldEntries = oldAcl.getEntries();
        Collection newEntries = cmd.getList().getEntries();
        ACLEntry aclEntry;
        
        // Both scans use Collection.contains and so rely on ACLEntry equality. The first loop
        // finds a removed OS-level entry, the second an added one.
        Iterator iter = oldEntries.iterator();
        while (iter.hasNext()) {
			aclEntry = (ACLEntry)iter.next();
			if (Boolean.TRUE.equals(aclEntry.getIsOSLevelACL())) {
				if (!newEntries.contains(aclEntry)) {               // is new contain old?
					osLevelEnriesAreChanged = true;	
					break;
				}
			}
		}
        
        Iterator newIter = newEntries.iterator();
        while (newIter.hasNext()) {
			aclEntry = (ACLEntry)newIter.next();
			if (aclEntry.getIsOSLevelACL()) {
				if (!oldEntries.contains(aclEntry)) {               // is old contain new?
					osLevelEnriesAreChanged = true;	
					break;
				}
			}
		}
        
        // The explicit flag forces the file rewrite and the script run even when the OS-level
        // entries match.
        if (!osLevelEnriesAreChanged && !cmd.isExplicitUdpdateOsLevelEnties()) {
            // there is no diff in the OS level entries or there are no 
            // OS level entries in the new list.
            logger.debug("There were no changes in the OS Level Access Control Entries. "
                    + "The iptables.sh was not executed!");
            if (!cmd.isSilent()) {
                // log AUDIT message
                auditTrailLogger.info(MessageCode.IPACL_CONFIGURATION_UPDATED, null);
            }
            return new SuccessCommandResult();
        }

        // save the info into the file
        // write the infor into the file and execute script.
        PropertyResourceBundle propRB = new PropertyResourceBundle(
                UpdateAccessControlListCommandExecutor.class.getResourceAsStream("ACLConfiguration.properties"));

        // Append is false, so the file ends up holding only the entries of the new list.
        FileWriter fw = new FileWriter(propRB.getString(ACL_DATA_FILE), false); 

        ACLEntry entry;
        Iterator entryIter = cmd.getList().getEntries().iterator();
        while(entryIter.hasNext()) {
            entry = (ACLEntry)entryIter.next();
            if (entry.getIsOSLevelACL()) {
                // The action keyword goes on its own line, then one line per block; an empty range
                // writes the keyword alone.
                if(entry.getAclAction().equalsIgnoreCase(GUI_ALLOW)) {
                    ArrayList newAcl = processIPRange(entry.getStartingIp(),entry.getEndingIp());
                    fw.write(SCRIPT_ALLOW);
                    fw.write("\n");
                    for(int i=0;i<newAcl.size();i++) {
                        IPEntry ipEntry = (IPEntry)newAcl.get(i);
                        fw.write(ipEntry.getLine());
                        fw.write("\n");
                    }
                } else {
                    ArrayList newAcl = processIPRange(entry.getStartingIp(),entry.getEndingIp());
                    fw.write(SCRIPT_DENY);
                    fw.write("\n");
                    for(int i=0;i<newAcl.size();i++) {
                        IPEntry ipEntry = (IPEntry)newAcl.get(i);
                        fw.write(ipEntry.getLine());
                        fw.write("\n");
                    }
                }            
            }
        }

        fw.flush();
        fw.close();
        
        // The writer is closed before the parent shell executor receives the same command, so the
        // file is complete by then.
        return super.executeImpl(cmd);
    }
    
    
    public ArrayList processIPRange(String ipFrom, String ipTo) throws Exception {
        int[] arrIP;
        long ip;
                        
        arrIP = decodeIPAddress(ipFrom);
        ip = 0;
        for(int i=0;i<arrIP.length;i++)
            ip = (ip * 256) + arrIP[i];

        BigInteger from = new BigInteger("" + ip);
        
        arrIP = decodeIPAddress(ipTo);
        ip = 0;
        for(int i=0;i<arrIP.length;i++)
            ip = (ip * 256) + arrIP[i];
        
        BigInteger to = new BigInteger("" + ip);
        
        if(from.compareTo(to) == 1){
            return new ArrayList();
        }
        
        if(to.subtract(from).compareTo(BigInteger.valueOf(Integer.MAX_VALUE - 1)) > 0) {
            return rangeToBlocks(from, to);
        }
        
        // Ranges too wide for an int count were split into blocks above, so intValue fits here;
        // one IPEntry is allocated per address, so wide ranges cost memory in proportion to their
        // size.
        int ipCount = to.subtract(from).intValue() + 1;
        
        IPEntry[] ips = new IPEntry[ipCount];
        ArrayList ready = new ArrayList();
        
        ips[0] = new IPEntry(from,0);
        for(int i=1;i<ipCount;i++) {
            ips[i] = new IPEntry(ips[i-1].bi.add(BigInteger.ONE),0);
        }
          
        IPEntry[] tmp;
        // Each pass keeps the entries that reduce left unpaired, packed at the front of the array,
        // and continues with the merged ones. For example, 4..7 pairs into 4 and 6 with one bit
        // each, then into 4 with two bits, which the last pass keeps as 4/30.
        while(true) {
            tmp = reduce(ips);
            int countReady = ips.length - tmp.length * 2;
            for(int i=0;i<countReady;i++)
                ready.add(ips[i]);
            ips = tmp;
            if(tmp.length == 0)
                break;
        }        
        return ready;    

    }
    
    /**
     * Works in place. Adjacent pairs that areNeighbourhoods accepts merge into the first entry of
     * the pair, whose bitsFromLeft grows by one, and are returned. Unpaired entries are packed in
     * order at the front of the input array, which the caller counts as its length minus twice the
     * returned length.
     */
    protected IPEntry[] reduce(IPEntry[] ips) {
        int countOut = 0;
        int countReady = 0;
        IPEntry[] tmp = new IPEntry[ips.length / 2];
        int i;
        IPEntry[] local;        
        
        for(i=0;i<ips.length-1;i++) {
            if(areNeighbourhoods(ips[i],ips[i+1])) {
                tmp[countOut] = ips[i];
                tmp[countOut].bitsFromLeft++;                
                i++;
                countOut++;
            } else {
                ips[countReady] = ips[i];
                countReady++;
            }
        }
        
        // The loop ends with i on the last index only when that entry was not taken into a pair,
        // so it is kept as unpaired.
        if(i == ips.length-1) {
            ips[countReady] = ips[i];
            countReady++;
        }
        
        local = new IPEntry[countOut];
        for(i=0;i<countOut;i++)
            local[i] = tmp[i];
        
        return local;        
    }

    private ArrayList rangeToBlocks(BigInteger from, BigInteger to) {
        ArrayList ready = new ArrayList();
        while(from.compareTo(to) <= 0) {
            int bits = (from.signum() == 0) ? MASK_LENGTH : from.getLowestSetBit();
            while(bits > 0 && from.add(BigInteger.ONE.shiftLeft(bits)).subtract(BigInteger.ONE).compareTo(to) > 0)
                bits--;
            ready.add(new IPEntry(from, bits));
            from = from.add(BigInteger.ONE.shiftLeft(bits));
        }
        return ready;
    }

    /**
     * True when both entries share the bit just above their block bits. For single addresses a and
     * a+1, this holds when a is even, since the step then flips only bit 0.
     */
    protected boolean areNeighbourhoods(IPEntry ip1, IPEntry ip2) {            
        return !(ip1.bi.testBit(ip1.bitsFromLeft + 1) ^ ip2.bi.testBit(ip2.bitsFromLeft + 1));            
    }
    
    /**
     * Decode IP Address string in dotted-quad format (ddd.ddd.ddd.ddd)
     * @param ipAddress string dotted-quad formated IP address
     * @return int[4] IP Address array 
     * @throws Exception
     */
    protected int[] decodeIPAddress(String ipAddress) throws Exception{
        // StringTokenizer skips empty tokens, so "1.2.3.4." passes with four octets. Fewer than
        // four octets, or one outside 0..255, throws a plain Exception.
        ipAddress = ipAddress.trim();
        StringTokenizer tokenizer = new StringTokenizer(ipAddress,".");
        
        int[] result = new int[4];
        int setOnIndex = 0;
        String token;
        
        while(tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            try {
                result[setOnIndex] = Integer.parseInt(token);
                if(result[setOnIndex] < 0 || result[setOnIndex] > 255) {
                    throw new Exception();
                }
            } catch (NumberFormatException e) {
                throw new Exception();
            }
            setOnIndex++;
        }
        
        if(setOnIndex < result.length) {
            throw new Exception();
        }
        
        return result;
    }
    
    /**
     * A block of addresses: bi is its first address, and bitsFromLeft is the number of low bits
     * the block spans, zero for one address.
     */
    class IPEntry{
        BigInteger bi;
        int        bitsFromLeft;
        
        public IPEntry() {
            
        }
        public IPEntry(BigInteger bi,int bitsFromLeft) {
            this.bi = bi;
            this.bitsFromLeft = bitsFromLeft;
        }
        /**
         * Builds the dotted form from the low octet up, so 167772161 gives 10.0.0.1. A block of
         * two bits gets /30.
         */
        public String getLine() {
            String out = "";
            long ip = bi.longValue();
            while(ip > 0) {                
                out = ((ip >= 256)? ".":"") + (ip % 256) + out;
                ip = ip / 256;
            }
            return (bitsFromLeft == 0)?out:out+"/"+(MASK_LENGTH-bitsFromLeft);
        }
        @Override
        public String toString() {
            String out = "";
            int ip = bi.intValue();
            while(ip > 0) {
                out = ((ip >= 256)? ".":"") + (ip % 256) + out;
                ip = ip / 256;
            }
            return out+"  "+bi.toString(2) + "   "+bitsFromLeft;
        }
    }
}
