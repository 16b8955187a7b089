/*
 * Stand-in for the content server's licensing API, a licence server that can't be had here. It
 * always refuses: every option of every licence is disabled, with no limit and no term.
 */
package com.mobius.licensingapi;

import java.util.Date;

public class License {

    public License(String productName, String licenseText) throws LicenseException {
        if (licenseText == null) {
            throw new LicenseException("No licence given for " + productName);
        }
    }

    public LicenseState isLicensedOptionEnabled(int optionCode) {
        return LicenseState.LS_DISABLED;
    }

    public Date getTermDate(int optionCode) {
        return new Date(0);
    }

    public Integer getLimit(int optionCode) {
        return null;
    }
}
