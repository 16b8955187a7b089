/*
 * An immutable latitude and longitude pair, compared by exact double value.
 */
package com.syvevan.services.common.security;

import java.util.Objects;

import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.DecimalMin;

/**
 * A position sent in the X-ASG-COORDINATES header: latitude -90 to 90, longitude -180 to 180.
 */
public class GeoCoordinates {

    /**
     * The bounds are Bean Validation constraints; the constructor does not check them, so they
     * hold only where a validator runs.
     */
    @DecimalMin("-90.0")
    @DecimalMax("90.0")
    private final double latitude;

    @DecimalMin("-180.0")
    @DecimalMax("180.0")
    private final double longitude;

    public GeoCoordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GeoCoordinates that = (GeoCoordinates) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
        // boxed hashes that Objects.hash uses.
        return Double.compare(that.latitude, latitude) == 0 && Double.compare(that.longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude);
    }

    @Override
    public String toString() {
        // For example, latitude 52.5 and longitude 13.4 give 52.5,13.4.
        return latitude + "," + longitude;
    }
}
