package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

/**
 * A captain record from Captain/<uid>; store records under Restaurant/<storeId> are read into it
 * too. id is not part of the stored value: readers set it from the record key.
 */
@Keep
public class User {
    public String id;
    public String name;
    public String phone;
    /**
     * The work area key, or "all" for every area.
     */
    public String area;
    public String category;
    public String jobId;
    /**
     * Missing fields map to false, so block and suspend both stay off unless the record sets them.
     */
    public boolean block;
    public boolean suspend;
    public String carBrand;
    public String carModel;
    /**
     * The order type the captain works, e.g. "small".
     */
    public String driverType;
    /**
     * The URL of the uploaded ID card image.
     */
    public String idCard;
    /**
     * Set on store records that are kitchens.
     */
    public boolean kitchen;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public User() {
    }

    public String getId() {
        return id;
    }

    /**
     * id is not stored, so a record read without this call has a null id; readers set it from the
     * record key.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getArea() {
        return area;
    }

    public String getCategory() {
        return category;
    }

    public String getJobId() {
        return jobId;
    }

    public boolean isBlock() {
        return block;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }

    public void setSuspend(boolean suspend) {
        this.suspend = suspend;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getDriverType() {
        return driverType;
    }

    public void setDriverType(String driverType) {
        this.driverType = driverType;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    /**
     * False for every captain record, since only store records set it.
     */
    public boolean isKitchen() {
        return kitchen;
    }
}
