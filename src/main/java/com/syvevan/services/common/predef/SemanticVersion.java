package com.syvevan.services.common.predef;

import java.io.Serializable;
import java.util.Objects;

public class SemanticVersion implements Comparable<SemanticVersion>, Serializable {

    private static final long serialVersionUID = 1L;

    private int major;
    private int minor;
    private int patch;
    private int microPatch;
    /**
     * Null when the text has no "-" suffix; it is set only by parse or by the five-argument
     * constructor.
     */
    private String identifier;

    public SemanticVersion(int major, int minor, int patch, int microPatch, String identifier) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.microPatch = microPatch;

        this.identifier = identifier;
    }

    public SemanticVersion(String version) {
        parse(version);
    }


    public static SemanticVersion of(String version) {
        return new SemanticVersion(version);
    }

    /**
     * On a tie (compareTo is 0) min returns first and max returns second, so min(1.2, 1.2-rc) is
     * 1.2 while max of the same pair is 1.2-rc.
     */
    public static SemanticVersion min(SemanticVersion first, SemanticVersion second) {
        return first.compareTo(second) > 0 ? second : first;
    }

    public static SemanticVersion max(SemanticVersion first, SemanticVersion second) {
        return first.compareTo(second) > 0 ? first : second;
    }


    private void parse(String version) {
        if (version == null || version.isEmpty()) {
            throw new IllegalArgumentException("version cannot be null or empty");
        }

        // At most one dash is allowed: "1.2-rc" gives ["1.2", "rc"], while "1.2-rc-1" gives three
        // parts and is rejected. String.split drops trailing empty strings, so "1.2-" gives only
        // ["1.2"] and the identifier stays null.
        String[] versionQualifierPair = version.split("-");
        if (versionQualifierPair.length > 2) {
            throw wrongFormatException(version);
        }

        String simpleVersion = versionQualifierPair[0];
        if (versionQualifierPair.length == 2) {
            identifier = versionQualifierPair[1];
        }

        // Up to four dot-separated parts are allowed, and any part not given keeps the int default
        // 0; for example "7.0.2" gives major 7, minor 0, patch 2, microPatch 0.
        String[] versions = simpleVersion.split("\\.");
        if (versions.length > 4) {
            throw wrongFormatException(version);
        }

        try {
            // An empty or non-numeric part, as in "7..2" (which splits to ["7", "", "2"]) or
            // "7.x", throws NumberFormatException. That exception is rethrown below, wrapped
            // together with the whole input string.
            major = Integer.parseInt(versions[0]);
            if (versions.length > 1) {
                minor = Integer.parseInt(versions[1]);
            }
            if (versions.length > 2) {
                patch = Integer.parseInt(versions[2]);
            }
            if (versions.length > 3) {
                microPatch = Integer.parseInt(versions[3]);
            }
        } catch (NumberFormatException e) {
            throw wrongFormatException(version, e);
        }
    }

    private IllegalArgumentException wrongFormatException(String version) {
        return wrongFormatException(version, null);
    }

    /**
     * e is null when the fault is the number of parts rather than a part that is not a number.
     */
    private IllegalArgumentException wrongFormatException(String version, NumberFormatException e) {
        return new IllegalArgumentException(
                "Semantic version '" + version + "' has wrong format. " +
                        "Expected to have major.minor.patch.microPatch-identifier, " +
                        "where minor, patch, microPatch identifier are optional, for example 7.0.2",
                e
        );
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getPatch() {
        return patch;
    }

    public int getMicroPatch() {
        return microPatch;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean gt(SemanticVersion that) {
        return this.compareTo(that) > 0;
    }

    public boolean lt(SemanticVersion that) {
        return this.compareTo(that) < 0;
    }

    @Override
    public int compareTo(SemanticVersion that) {
        // Null sorts below every version, so any version compares greater than null.
        if (that == null) {
            return 1;
        }

        int compareMajor = Integer.compare(major, that.major);
        if (compareMajor != 0) {
            return compareMajor;
        }

        int compareMinor = Integer.compare(minor, that.minor);
        if (compareMinor != 0) {
            return compareMinor;
        }

        int comparePatch = Integer.compare(patch, that.patch);
        if (comparePatch != 0) {
            return comparePatch;
        }


        // The identifier has no part in the ordering, so versions that differ only in their suffix
        // compare as 0.
        return Integer.compare(microPatch, that.microPatch);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (this == o) {
            return true;
        }

        if (!(o instanceof SemanticVersion)) {
            return false;
        }

        SemanticVersion that = (SemanticVersion) o;
        return major == that.major &&
                minor == that.minor &&
                patch == that.patch &&
                microPatch == that.microPatch &&
                Objects.equals(identifier, that.identifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(major, minor, patch, microPatch, identifier);
    }

    @Override
    public String toString() {
        String version = major + "." + minor + "." + patch;
        // Major, minor and patch are always printed, and microPatch only when above zero, so "7"
        // prints as "7.0.0", which parses back to an equal version.
        if (microPatch > 0) {
            version += ("." + microPatch);
        }

        if (identifier != null) {
            version += ("-" + identifier);
        }

        return version;
    }

}
