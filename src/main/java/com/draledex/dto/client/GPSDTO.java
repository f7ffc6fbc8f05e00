/*
 * Keeps a latitude and a longitude as doubles, each starting at 0.0 and written by its own setter.
 */
package com.draledex.dto.client;

/**
 * The latest location fix.
 */
public class GPSDTO {
    private double lattitude;
    private double longtitude;

    public void setLattitude(double lattitude) {
        this.lattitude = lattitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }
}
