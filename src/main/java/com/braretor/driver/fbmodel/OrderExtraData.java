/*
 * Groups the bill value, bill number and customer name attached to an order into one nested record
 * with an empty and a full constructor. All three values are Strings, so the bill value is text
 * that callers must parse themselves.
 */
package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

@Keep
public class OrderExtraData {
    public String billValue;
    public String billNumber;
    public String customerName;

    /**
     * Leaves all three fields null until they are set.
     */
    public OrderExtraData() {
        //keep constructor
    }

    public OrderExtraData(String billValue, String billNumber, String customerName) {
        this.billValue = billValue;
        this.billNumber = billNumber;
        this.customerName = customerName;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public String getBillValue() {
        return billValue;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public void setBillValue(String billValue) {
        this.billValue = billValue;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
