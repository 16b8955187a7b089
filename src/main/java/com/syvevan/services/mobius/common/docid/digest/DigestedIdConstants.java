/*
 * Key names and the version marker that identify a digested document id string.
 */
package com.syvevan.services.mobius.common.docid.digest;

public class DigestedIdConstants {
    public static final String REPOSITORYID = "repositoryid";
    public static final String SIGNATURE = "signature";
    public static final String VERSIONID = "tcicryptoversion";
    public static final String VERSION = "1.0";
    public static final String DELIMITER = ".";
    /**
     * The length-prefixed parts give 16.tcicryptoversion3.1.0, which differs from the DDI marker
     * only in its version part.
     */
    public static final String PATTERN = VERSIONID.length() + DELIMITER
                                            +  VERSIONID + VERSION.length()
                                            + DELIMITER + VERSION;


    private DigestedIdConstants() {}
}
