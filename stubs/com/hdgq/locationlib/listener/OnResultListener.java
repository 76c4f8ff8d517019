// Stand-in for the waybill monitoring SDK's result listener.
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface OnResultListener {
    void onFailure(String errorCode, String message);

    void onSuccess(List<ShippingNoteInfo> list);
}
