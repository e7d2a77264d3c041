/*
 * Keeps region data in the default Paper book under fixed keys: setRegions stores a region list,
 * while setLastReadRegions and getLastReadRegions write and read the date stored under
 * lastReadRegions.
 */
package com.braretor.driver.utils;

import com.braretor.driver.fbmodel.BuyerRegion;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalDatabase {
    public static final String localDatabase_TBL = "LocalDatabase";
    public static final String regions = "regions";
    static public List<BuyerRegion> getRegions() {
        return new ArrayList<>();
    }
    public static final String lastReadRegions = "lastReadRegions";
    static public Date getLastReadRegions() {
        // Returns null when no date has been written under this key yet.
        return Paper.book().read(lastReadRegions, null);
    }
    static public void setRegions(List<BuyerRegion> regionsList) {
        Paper.book().write(regions, regionsList);
    }
    public static final String lastWrite = "lastWrite";
    static public void setLastReadRegions(Date dt) {
        Paper.book().write(lastReadRegions, dt);
    }
}
