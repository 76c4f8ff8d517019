// Stand-in for the waybill monitoring SDK: keeps each shipping note's state on this device
// (started, paused, stopped) and refuses calls made out of order or with missing fields.
package com.hdgq.locationlib;

import android.content.Context;
import android.text.TextUtils;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationOpenApi {
    private enum State { STARTED, PAUSED, STOPPED }

    private static Context context;
    private static boolean authorised;
    private static final Map<String, ShippingNoteInfo> NOTES = new LinkedHashMap<>();
    private static final Map<String, State> STATES = new LinkedHashMap<>();

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** Answers the notes still running (started or paused). */
    public static void auth(Context ctx, String appId, String appSecurity, String enterpriseSenderCode,
                            String environment, OnResultListener listener) {
        if (context == null) {
            listener.onFailure("100001", "SDK is not initialised");
        } else if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecurity) || TextUtils.isEmpty(enterpriseSenderCode)) {
            listener.onFailure("100002", "appId, appSecurity and enterpriseSenderCode are required");
        } else {
            authorised = true;
            List<ShippingNoteInfo> running = new ArrayList<>();
            for (Map.Entry<String, State> entry : STATES.entrySet()) {
                if (entry.getValue() != State.STOPPED) {
                    running.add(NOTES.get(entry.getKey()));
                }
            }
            listener.onSuccess(running);
        }
    }

    public static void start(Context ctx, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] notes, OnResultListener listener) {
        change(notes, EnumSet.of(State.STOPPED), State.STARTED, listener);
    }

    public static void send(Context ctx, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] notes, OnSendResultListener listener) {
        String error = check(notes, EnumSet.of(State.STARTED));
        if (error != null) {
            listener.onFailure(authorised ? "100004" : "100003", error, Arrays.asList(notes));
        } else {
            listener.onSuccess(Arrays.asList(notes));
        }
    }

    public static void pause(Context ctx, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] notes, OnResultListener listener) {
        change(notes, EnumSet.of(State.STARTED), State.PAUSED, listener);
    }

    public static void restart(Context ctx, String vehicleNumber, String driverName, String remark,
                               ShippingNoteInfo[] notes, OnResultListener listener) {
        change(notes, EnumSet.of(State.PAUSED), State.STARTED, listener);
    }

    public static void stop(Context ctx, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] notes, OnResultListener listener) {
        change(notes, EnumSet.of(State.STARTED, State.PAUSED), State.STOPPED, listener);
    }

    private static void change(ShippingNoteInfo[] notes, EnumSet<State> from, State to, OnResultListener listener) {
        String error = check(notes, from);
        if (error != null) {
            listener.onFailure(authorised ? "100004" : "100003", error);
            return;
        }
        for (ShippingNoteInfo note : notes) {
            NOTES.put(key(note), note);
            STATES.put(key(note), to);
        }
        listener.onSuccess(Arrays.asList(notes));
    }

    /** A note never seen counts as stopped; answers null when every note may move on. */
    private static String check(ShippingNoteInfo[] notes, EnumSet<State> from) {
        if (!authorised) {
            return "SDK is not authorised";
        }
        if (notes == null || notes.length == 0) {
            return "No shipping note";
        }
        for (ShippingNoteInfo note : notes) {
            if (TextUtils.isEmpty(note.getShippingNoteNumber()) || TextUtils.isEmpty(note.getSerialNumber())) {
                return "shippingNoteNumber and serialNumber are required";
            }
            State state = STATES.containsKey(key(note)) ? STATES.get(key(note)) : State.STOPPED;
            if (!from.contains(state)) {
                return "Shipping note " + key(note) + " is " + state;
            }
        }
        return null;
    }

    private static String key(ShippingNoteInfo note) {
        return note.getShippingNoteNumber() + "/" + note.getSerialNumber();
    }
}
