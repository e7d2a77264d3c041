/*
 * Sets the amount field on a driver's node in the location table that Mtd.uLocationTbl names.
 */
package com.braretor.driver.utils;

import com.braretor.driver.global.Mtd;

import java.util.HashMap;
import java.util.Map;

public class Utils {



    public static void updateDriverAmountInLocationCollection(Double amount , String driverId) {
        String locationTbl = Mtd.uLocationTbl();
        Map<String, Object> map = new HashMap<>();
        map.put("amount", amount);
        // updateChildren merges, so the node's other fields stay as they are. No listener is
        // attached, so the write's outcome is not observed.
        Mtd.db().child(locationTbl).child(driverId).updateChildren(map);

    }

}
