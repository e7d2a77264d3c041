/*
 * Holds one delivery order as a plain data record: public fields, a no-argument constructor that
 * leaves everything unset, a constructor that fills every field, and a getter and setter per field
 * that only read or write that field. Prices, ratio, distance, value and the numeric order id are
 * all kept as text, so any arithmetic on them is left to callers, which must parse them and handle
 * null or non-numeric values. Positions, extra bill data and the three timestamps are held as
 * nested, nullable objects.
 */
package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

import java.util.Date;

@Keep
public class Order {
    /**
     * Text identifier of the order; numericOrderId is a separate field, and nothing here keeps the
     * two consistent.
     */
    public String id;
    public String storeId;
    public String driverId;
    /**
     * goodPrice and deliveryPrice are Strings, so a value such as 12.50 must be parsed by the
     * caller, and both are null on an instance built with the no-argument constructor.
     */
    public String goodPrice;
    public String deliveryPrice;
    public String level;
    public String buyerPhone;
    public String orderType;
    public String status;
    public String branchId;
    public String buyerRegionId;
    /**
     * Both coordinates are object references that stay null until set, so callers must check them
     * before reading a position.
     */
    public CmLatLng storeLatLng;
    public CmLatLng buyerLatLng;
    /**
     * startTime, pickTime and endTime are independent nullable Dates; no code here checks that
     * they are set in order or that a later one implies an earlier one.
     */
    public Date startTime;
    public Date pickTime;
    public Date endTime;
    public String task;
    /**
     * Primitive booleans default to false and can never be null, so an instance with no value for
     * watched, cancelRequest or orderA_yalaB reads as false rather than unknown.
     */
    public boolean watched;
    public boolean cancelRequest;
    /**
     * Nested extra data can be null; reading extraData.billValue without a check throws
     * NullPointerException.
     */
    public OrderExtraData extraData;
    public String tariff;
    public String yalaType;
    public String numericOrderId;
    public String distance;
    public String companyRatio;
    public String orderValue;
    public boolean orderA_yalaB;

    /**
     * Leaves every reference field null and every boolean false; values are then filled through
     * the public fields or the setters.
     */
    public Order() {

    }

    /**
     * Arguments are positional and do not follow the field order: id comes tenth, after branchId,
     * so swapping two of the many String parameters still compiles and stores values in the wrong
     * fields.
     */
    public Order(String storeId, String driverId, String goodPrice, String deliveryPrice, String level, String buyerPhone, String orderType, String status, String branchId, String id, String buyerRegionId, CmLatLng storeLatLng, CmLatLng buyerLatLng, Date startTime, Date pickTime, Date endTime, String task, boolean watched, boolean cancelRequest, OrderExtraData extraData, String tariff, String yalaType, String numericOrderId, String distance, String companyRatio, String orderValue, boolean orderA_yalaB) {
        this.storeId = storeId;
        this.driverId = driverId;
        this.goodPrice = goodPrice;
        this.deliveryPrice = deliveryPrice;
        this.level = level;
        this.buyerPhone = buyerPhone;
        this.orderType = orderType;
        this.status = status;
        this.branchId = branchId;
        this.id = id;
        this.buyerRegionId = buyerRegionId;
        this.storeLatLng = storeLatLng;
        this.buyerLatLng = buyerLatLng;
        this.startTime = startTime;
        this.pickTime = pickTime;
        this.endTime = endTime;
        this.task = task;
        this.watched = watched;
        this.cancelRequest = cancelRequest;
        this.extraData = extraData;
        this.tariff = tariff;
        this.yalaType = yalaType;
        this.numericOrderId = numericOrderId;
        this.distance = distance;
        this.companyRatio = companyRatio;
        this.orderValue = orderValue;
        this.orderA_yalaB = orderA_yalaB;
    }

    public String getBranchId() {
        return branchId;
    }

    public CmLatLng getBuyerLatLng() {
        return buyerLatLng;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public String getBuyerRegionId() {
        return buyerRegionId;
    }

    public String getCompanyRatio() {
        return companyRatio;
    }

    public String getDeliveryPrice() {
        return deliveryPrice;
    }

    public String getDistance() {
        return distance;
    }

    public String getDriverId() {
        return driverId;
    }

    public Date getEndTime() {
        return endTime;
    }

    public OrderExtraData getExtraData() {
        return extraData;
    }

    public String getGoodPrice() {
        return goodPrice;
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getNumericOrderId() {
        return numericOrderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrderValue() {
        return orderValue;
    }

    public Date getPickTime() {
        return pickTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getStoreId() {
        return storeId;
    }

    public CmLatLng getStoreLatLng() {
        return storeLatLng;
    }

    public String getTariff() {
        return tariff;
    }

    public String getTask() {
        return task;
    }

    public String getYalaType() {
        return yalaType;
    }

    public boolean isCancelRequest() {
        return cancelRequest;
    }

    public boolean isOrderA_yalaB() {
        return orderA_yalaB;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setBuyerLatLng(CmLatLng buyerLatLng) {
        this.buyerLatLng = buyerLatLng;
    }

    public void setBuyerPhone(String buyerPhone) {
        this.buyerPhone = buyerPhone;
    }

    public void setBuyerRegionId(String buyerRegionId) {
        this.buyerRegionId = buyerRegionId;
    }

    public void setCancelRequest(boolean cancelRequest) {
        this.cancelRequest = cancelRequest;
    }

    public void setCompanyRatio(String companyRatio) {
        this.companyRatio = companyRatio;
    }

    public void setDeliveryPrice(String deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setExtraData(OrderExtraData extraData) {
        this.extraData = extraData;
    }

    public void setGoodPrice(String goodPrice) {
        this.goodPrice = goodPrice;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setNumericOrderId(String numericOrderId) {
        this.numericOrderId = numericOrderId;
    }

    public void setOrderA_yalaB(boolean orderA_yalaB) {
        this.orderA_yalaB = orderA_yalaB;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setOrderValue(String orderValue) {
        this.orderValue = orderValue;
    }

    public void setPickTime(Date pickTime) {
        this.pickTime = pickTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreLatLng(CmLatLng storeLatLng) {
        this.storeLatLng = storeLatLng;
    }

    public void setTariff(String tariff) {
        this.tariff = tariff;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public void setYalaType(String yalaType) {
        this.yalaType = yalaType;
    }
}
