/*
 * Shows a menu item only when the context's platform string contains one of the configured
 * platform names, compared without regard to case; the names come from "platform" parameters
 * passed to setParameter.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlatformEnableStrategy extends DefaultMenuStrategy {

    private static final String PARAM_PLATFORM = "platform";
    /**
     * Collects every "platform" value, duplicates included; with none configured, shouldShow
     * returns false.
     */
    private List lstAllowedPlatforms = new ArrayList();
    
    public PlatformEnableStrategy(CCContext ctx){
        super(ctx);
    }

    public void setParameter(String name, String value){
        if(PARAM_PLATFORM.equals(name)){
            lstAllowedPlatforms.add(value);
        }
    }

    public boolean shouldShow(){
        String currentPlatform = ctx.getPlatform();
        if(currentPlatform == null) return false;
        return isPlatformAcceptable(currentPlatform);
    }

    private boolean isPlatformAcceptable(String platform){
        String strPlatform = platform.toUpperCase();
        Iterator iter = lstAllowedPlatforms.iterator();
        while(iter.hasNext()){
            String etalon = (String)iter.next();
            etalon = etalon.toUpperCase();
            // This is a substring match: a configured "lin" accepts a platform "Linux x86", since
            // "LINUX X86" contains "LIN".
            if(strPlatform.indexOf(etalon) != -1){
                return true;
            }
        }
        return false;
    }

}
