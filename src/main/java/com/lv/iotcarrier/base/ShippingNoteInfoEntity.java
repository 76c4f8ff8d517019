package com.lv.iotcarrier.base;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

/**
 * One shipping note of a waybill, as the page sends it; its fields are those of the SDK's note.
 */
public class ShippingNoteInfoEntity extends ShippingNoteInfo {
}
