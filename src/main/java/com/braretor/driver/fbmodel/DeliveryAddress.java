/*
 * Holds a delivery address as an address string, a CmLatLng position and a second address string,
 * autoAddress, with a no-arg constructor, an all-fields constructor and plain getters and setters.
 */
package com.braretor.driver.fbmodel;

public class DeliveryAddress {
    public String address;
    public CmLatLng latLng;
    public String autoAddress;

    public DeliveryAddress() {
    }

    public DeliveryAddress(String address, CmLatLng latLng, String autoAddress) {
        this.address = address;
        this.latLng = latLng;
        this.autoAddress = autoAddress;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public CmLatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(CmLatLng latLng) {
        this.latLng = latLng;
    }

    public String getAutoAddress() {
        return autoAddress;
    }

    public void setAutoAddress(String autoAddress) {
        this.autoAddress = autoAddress;
    }
}
