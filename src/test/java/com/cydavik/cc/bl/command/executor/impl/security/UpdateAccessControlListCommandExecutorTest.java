package com.cydavik.cc.bl.command.executor.impl.security;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The address ranges of OS-level IP ACL entries as the executor writes them to the iptables data
 * file: a range wider than an int counts goes out as its CIDR blocks.
 */
public class UpdateAccessControlListCommandExecutorTest {

    @Test
    public void wideRangeIsWrittenAsItsBlocks() throws Exception {
        List<String> lines = new ArrayList<String>();
        for (Object entry : new UpdateAccessControlListCommandExecutor().processIPRange("1.0.0.0", "255.255.255.255")) {
            lines.add(((UpdateAccessControlListCommandExecutor.IPEntry) entry).getLine());
        }
        assertEquals(Arrays.asList("1.0.0.0/8", "2.0.0.0/7", "4.0.0.0/6", "8.0.0.0/5", "16.0.0.0/4",
                "32.0.0.0/3", "64.0.0.0/2", "128.0.0.0/1"), lines);
    }
}
