package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

/**
 * The device a driver signed in on, written to Device_Info/driver/<uid>/<ANDROID_ID>.
 */
@Keep
public class DeviceInfo {
    public String manufacturer;
    /**
     * Build.VERSION.SDK_INT as text.
     */
    public String sdkInt;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public DeviceInfo() {
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getSdkInt() {
        return sdkInt;
    }

    /**
     * Pass the number as text, e.g. "33" for SDK_INT 33, to match the stored form.
     */
    public void setSdkInt(String sdkInt) {
        this.sdkInt = sdkInt;
    }
}
