/*
 * Enumerates the licensable options, each pairing a display name with the numeric option code.
 * LicenseUtility passes that code to the licensing library to query state, limit and term date.
 */
package com.syvevan.services.mobius.common.license;

/**
 * Define license options.
 * Integer value declared is the option code value used in licenses.
 */
public enum LicenseOption {

    /**
     * Code 0. LicenseUtility skips this constant when it computes the expiration date.
     */
    OPTION_ANY("Any", 0),
    OPTION_VIEWER("Viewer", 84),
    OPTION_REST_CLIENT_API("REST API", 85),
    OPTION_CMIS_CLIENT_ADP("CMIS Client Adapter", 78),
    OPTION_NETSERVER("Open Systems Repository Access", 22),
    OPTION_MVSSRV("z/OS Repository Access", 18),
    OPTION_ADP_CMIS("CMIS Repository Access", 69),
    OPTION_DATA_MINER("Data Miner", 87),
    OPTION_RECORDMGMT("Records Management", 53),
    OPTION_ANNOTATION("Annotations", 41),
    OPTION_REDACTION("Redaction", 83),
    OPTION_PDF_PS("PDF", 44),
    OPTION_AFP("AFP", 21),
    OPTION_DJDE("DJDE/Metacode", 20),
    OPTION_HPTSIMAGE("HPTS Image", 37),
    OPTION_PCL("PCL", 43),
    OPTION_IMAGE("Image", 19),
    OPTION_ABSNET("ABSNET Repository Access", 67),
    OPTION_TCI4SP("SharePoint Repository Access", 64),
    OPTION_ADP_SDK("Custom Adapter Repository Access", 68),
    OPTION_WORKFLOW_ACCESS("Workflow Access", 89),
    OPTION_CAPTURE_ACCESS("Capture Access", 90),
    OPTION_POSTSCRIPT("Postscript", 91),
    OPTION_REVISION_CONTROL("Revision Control", 92),
    OPTION_DISTRIBUTION_SERVICES("Distribution Services", 93),
    OPTION_0365_CONNECTIVITY("Microsoft 365 Connectivity",  94),
    OPTION_OCR_SERVICES("OCR Services",  95),
    OPTION_POLICY_MANAGEMENT("Policy Management", 96),
    OPTION_POLICY_BASIC_MANAGEMENT("Basic Policy Management", 97),
    OPTION_AUDIT_EVENT_ANALYTICS("Audit and Event Analytics", 99);

    /**
     * getName returns this display text. The inherited name() still returns the constant name,
     * such as OPTION_VIEWER.
     */
    private String name;
    /**
     * Codes do not follow declaration order, so ordinal() is not the code. For example,
     * OPTION_VIEWER has ordinal 1 but code 84.
     */
    private int code;

    LicenseOption(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }
}
