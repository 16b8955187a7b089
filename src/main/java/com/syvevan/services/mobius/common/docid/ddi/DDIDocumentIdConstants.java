/*
 * Key names and the version marker that a DDI document id string must contain to be recognized.
 */
package com.syvevan.services.mobius.common.docid.ddi;

public class DDIDocumentIdConstants {

    public static final String REPOSITORYID = "repositoryid";
    public static final String SIGNATURE = "signature";
    public static final String VERSIONID = "tcicryptoversion";
    public static final String VERSION = "1.0.1";
    public static final String DELIMITER = ".";
    /**
     * Each part is prefixed by its length and the delimiter, giving 16.tcicryptoversion5.1.0.1.
     */
    public static final String PATTERN = VERSIONID.length() + DELIMITER
                                            +  VERSIONID + VERSION.length()
                                            + DELIMITER + VERSION;


    private DDIDocumentIdConstants() {}

}
