/*
 * Holds the waybill JSON that the page sends, filled through setters: vehicle number, driver name,
 * a remark and the list of shipping notes. Each getter returns the stored value unchanged.
 */
package com.lv.iotcarrier.base;

import java.util.List;

/**
 * A waybill as the page sends it for monitoring: the vehicle, its driver and the shipping notes.
 */
public class WaybillEntity {
    private String vehicleNumber;
    private String driverName;
    private String remark;
    /**
     * This stays null until it is set, and the getter hands back this same list object rather than
     * a copy.
     */
    private List<ShippingNoteInfoEntity> shippingNoteInfos;

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<ShippingNoteInfoEntity> getShippingNoteInfos() {
        return shippingNoteInfos;
    }

    public void setShippingNoteInfos(List<ShippingNoteInfoEntity> shippingNoteInfos) {
        this.shippingNoteInfos = shippingNoteInfos;
    }
}
