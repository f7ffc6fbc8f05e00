package com.draledex.dto.client;

/**
 * A location; 0.0 in either coordinate means no fix.
 */
public class PointDTO {
    public Double Lat = 0.0d;
    public Double Long = 0.0d;

    public PointDTO() {
    }

    public PointDTO(double lat, double lng) {
        Lat = lat;
        Long = lng;
    }
}
