/*
 * Reads the tariff settings for one branch and city from BranchTariff/<branchId>/<cityId>: a
 * tariff per area, a default tariff and four required-field flags. Database.getBranchTariffs runs
 * the read and hands the Listener a built object, null, or a failure. The snapshot constructor
 * does the parsing.
 */
package com.braretor.driver.fbmodel;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.braretor.driver.global.Mtd;

import java.util.ArrayList;
import java.util.List;

public class BranchTariffs {
    public static final String areasTariff_KEY = "areasTariff";
    public static final String defaultTariff_KEY = "defaultTariff";
    public static final String requiredCustomerName_KEY = "requiredCustomerName";
    public static final String requiredBillImage_KEY = "requiredBillImage";
    public static final String requiredBillNumber_KEY = "requiredBillNumber";
    public static final String requiredRegion_KEY = "requiredRegion";


    /**
     * These initial values hold only for objects made with the no-arg constructor; the snapshot
     * constructor replaces defaultTariff and the four flags and appends to the empty list.
     */
    public String defaultTariff = "-0.40";
    public List<AreaTariff> areasTariff = new ArrayList<>();
    public boolean isRequiredCustomerName = false;
    public boolean isRequiredBillImage = false;
    public boolean isRequiredBillNumber = false;
    public boolean isRequiredRegion = true;

    public BranchTariffs() {
    }

    public BranchTariffs(DataSnapshot ds) {
        if (ds.hasChild(areasTariff_KEY)) {
            // Each child is one area: its key becomes areaID and its string value the tariff,
            // while areaName is not set here.
            for (DataSnapshot at : ds.child(areasTariff_KEY).getChildren()) {
                if (Mtd.isThisDsOk(at)) {
                    AreaTariff areaTariff = new AreaTariff();
                    areaTariff.areaID = at.getKey();
                    areaTariff.tariff = at.getValue(String.class);
                    areasTariff.add(areaTariff);
                }
            }
        }
        // Replaces the initial value even when the child is absent, and the field is then null.
        defaultTariff = ds.child(defaultTariff_KEY).getValue(String.class);
        // An absent flag means the field is not required.
        isRequiredCustomerName = ds.hasChild(requiredCustomerName_KEY) && ds.child(requiredCustomerName_KEY).getValue(Boolean.class);
        isRequiredBillImage = ds.hasChild(requiredBillImage_KEY) && ds.child(requiredBillImage_KEY).getValue(Boolean.class);
        isRequiredBillNumber = ds.hasChild(requiredBillNumber_KEY) && ds.child(requiredBillNumber_KEY).getValue(Boolean.class);
        // Unlike the other flags, an absent requiredRegion means the region is required.
        isRequiredRegion = !ds.hasChild(requiredRegion_KEY) || ds.child(requiredRegion_KEY).getValue(Boolean.class);
    }

    public static class AreaTariff {
        public String areaID;
        public String areaName;
        public String tariff;
    }

    public interface Listener {
        void onResult(BranchTariffs branchTariffs);

        void onFailure();
    }

    public static class Database {
        public static void getBranchTariffs(String branchId, String cityId, Listener listener) {
            // A null or empty id skips the read and calls onFailure at once, so the listener is
            // called exactly once on every path.
            if (!(TextUtils.isEmpty(branchId) || TextUtils.isEmpty(cityId))) {
                Mtd.db()
                        .child("BranchTariff")
                        .child(branchId)
                        .child(cityId)
                        .get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
                            @Override
                            public void onComplete(Task<DataSnapshot> task) {
                                if (task.isSuccessful()) {
                                    // A successful read whose snapshot Mtd rejects is reported as
                                    // onResult(null), not onFailure, so listeners must handle
                                    // null.
                                    BranchTariffs branchTariffs = Mtd.isThisDsOk(task.getResult()) ? new BranchTariffs(task.getResult()) : null;
                                    listener.onResult(branchTariffs);
                                } else {
                                    listener.onFailure();
                                }
                            }
                        });
            } else {
                listener.onFailure();
            }
        }
    }

}
