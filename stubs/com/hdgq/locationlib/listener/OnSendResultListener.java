// Stand-in for the waybill monitoring SDK's listener for sending positions.
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface OnSendResultListener {
    void onFailure(String errorCode, String errorMessage, List<ShippingNoteInfo> list);

    void onSuccess(List<ShippingNoteInfo> list);
}
