/*
 * Reads and writes two entries in a GlobalPrincipal's metadata map: a string under the dcString
 * key and a string-to-string map under the dcParameters key. Each setter fetches the metadata map,
 * puts one entry, passes the map to setMetadata and returns that call's result. Every method
 * returns null for a null principal.
 */
package com.syvevan.services.mobius.common.util;

import com.syvevan.services.common.security.GlobalPrincipal;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobiusSecurityUtil {

    /**
     * Getters and setters share these keys, so renaming one hides values already stored under the
     * old name.
     */
    public static final String DC_STRING_METADATA_KEY = "dcString";
    public static final String DC_PARAMETERS_METADATA_KEY = "dcParameters";

    public static final Logger logger = LoggerFactory.getLogger(MobiusSecurityUtil.class);


    public static String getDcString(GlobalPrincipal globalPrincipal){
        if(globalPrincipal == null){
            return null;
        }

        // The cast throws ClassCastException if a non-String value sits under this key.
        return (String) globalPrincipal.getMetadataElement(DC_STRING_METADATA_KEY);
    }

    public static GlobalPrincipal setDcString(GlobalPrincipal globalPrincipal, String dcString){
        if(globalPrincipal == null){
            return null;
        }

        Map<String, Object> metadata = globalPrincipal.getMetadata();
        metadata.put(DC_STRING_METADATA_KEY,dcString);
        return globalPrincipal.setMetadata(metadata);
    }

    public static Map<String, String> getDcParameters(GlobalPrincipal globalPrincipal){
        if(globalPrincipal == null){
            return null;
        }

        // The unchecked cast does not check entry types, so a map holding non-String entries fails
        // later, when those values are read as String.
        Map<String, String> dcParameters = (Map<String, String>) globalPrincipal.getMetadataElement(DC_PARAMETERS_METADATA_KEY);
        if(dcParameters == null){
            // This fallback map is not stored on the principal, so entries added to it are lost
            // unless it is passed to setDcParameters.
            dcParameters = new HashMap<>();
        }
        return dcParameters;
    }

    public static GlobalPrincipal setDcParameters(GlobalPrincipal globalPrincipal, Map<String,String> dcParameters){
        if(globalPrincipal == null){
            return null;
        }

        Map<String, Object> metadata = globalPrincipal.getMetadata();
        metadata.put(DC_PARAMETERS_METADATA_KEY,dcParameters);
        return globalPrincipal.setMetadata(metadata);
    }
}
