/*
 * Answers questions about a license string. Each public method parses it into a fresh License for
 * the fixed product name, queries it by option code, and rethrows any LicenseException as a
 * RuntimeException. getExpirationDate scans all options, and isExpired compares its result with
 * the current time.
 */
package com.syvevan.services.mobius.common.license;

import com.mobius.licensingapi.License;
import com.mobius.licensingapi.LicenseException;
import com.mobius.licensingapi.LicenseState;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class LicenseUtility {

    private static final String PRODUCT_NAME = "MOBIUS";

    public License parse(String licenseStr) throws LicenseException {
        return new License(PRODUCT_NAME, licenseStr);
    }

    public boolean isValid(String licenseStr, LicenseOption option) {
        try {
            License license = parse(licenseStr);
            LicenseState licenseState = license.isLicensedOptionEnabled(option.getCode());
            // An option is valid if it is enabled, date-enabled, or date-expired with a term date
            // on today's calendar day, so it stays usable through its final day.
            boolean valid = licenseState == LicenseState.LS_ENABLED || licenseState == LicenseState.LS_DATE_ENABLED
                    || LicenseState.LS_DATE_EXPIRED == licenseState && DateUtils.isSameDay(license.getTermDate(option.getCode()), new Date());
            return valid;
        } catch (LicenseException e) {
            throw new RuntimeException(e);
        }
    }

    public int optionLimit(String licenseStr, LicenseOption option) {
        try {
            License license = parse(licenseStr);
            // Returns 0 if the option is not enabled, -1 if it is enabled with no limit set, and
            // otherwise the limit itself.
            int limit;
            boolean enabled = license.isLicensedOptionEnabled(option.getCode()).toBoolean();
            if (!enabled) {
                limit = 0;
            } else {
                Integer theLimit = license.getLimit(option.getCode());
                if (theLimit == null) {
                    limit = -1;
                } else {
                    limit = theLimit;
                }
            }
            return limit;
        } catch (LicenseException e) {
            throw new RuntimeException(e);
        }
    }

    public Date getExpirationDate(String licenseStr) {
        // Starting at the epoch means a license with no non-disabled option returns the epoch,
        // which isExpired then reports as expired.
        Date expirationDate = new Date(0);
        try {
            License license = parse(licenseStr);
            for (LicenseOption option : LicenseOption.values()) {
                if (option != LicenseOption.OPTION_ANY && license.isLicensedOptionEnabled(option.getCode()) != LicenseState.LS_DISABLED) {
                    // Keeps the latest term date among non-disabled options, so the license lasts
                    // as long as its longest-running option.
                    if (license.getTermDate(option.getCode()).after(expirationDate)) {
                        expirationDate = license.getTermDate(option.getCode());
                    }
                }
            }
        } catch (LicenseException e) {
            throw new RuntimeException(e);
        }
        return expirationDate;
    }

    public boolean isExpired(String licenseStr) {
        Date now = new Date();
        Date expirationDate =  getExpirationDate(licenseStr);
        return now.after(expirationDate);
    }
}
