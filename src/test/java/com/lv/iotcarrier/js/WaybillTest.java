/*
 * Drives the page's waybill calls through callDateBase, inherited from PageTestBase, against the
 * LocationOpenApi stub, which keeps each note's state in static maps keyed by number and serial.
 * Each test runs initApp first. All but the parse test then run auth, since the stub refuses every
 * note call until auth succeeds. A success is code 0 with data holding the notes as a JSON array
 * string, and a refusal is code -1 with a message in data.
 */
package com.lv.iotcarrier.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lv.iotcarrier.PageTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaybillTest extends PageTestBase {

    /**
     * Notes get number prefix+i and serial "0000"+i, so waybill("FLOW", 2) gives the keys
     * FLOW0/00000 and FLOW1/00001.
     */
    private static JSONObject waybill(String prefix, int notes) throws Exception {
        JSONArray infos = new JSONArray();
        for (int i = 0; i < notes; i++) {
            infos.put(new JSONObject().put("shippingNoteNumber", prefix + i).put("serialNumber", "0000" + i)
                    .put("startCountrySubdivisionCode", "440300").put("endCountrySubdivisionCode", "110100")
                    .put("startLatitude", 22.54).put("startLongitude", 114.05).put("endLatitude", 39.9).put("endLongitude", 116.4)
                    .put("startLocationText", "深圳").put("endLocationText", "北京")
                    .put("vehicleNumber", "粤B12345").put("driverName", "张三").put("interval", 60000));
        }
        return new JSONObject().put("vehicleNumber", "粤B12345").put("driverName", "张三").put("remark", "r").put("shippingNoteInfos", infos);
    }

    @Before
    public void initApp() throws Exception {
        call("initApp", null);
    }

    @Test
    public void monitorsAWaybillThroughItsWholeLife() throws Exception {
        JSONObject waybill = waybill("FLOW", 2);
        assertEquals(0, callDateBase("auth", null).getInt("code"));
        // Each step is allowed by the state the one before left: start needs a note never seen,
        // send and pause need started, restart needs paused, and stop needs started or paused.
        for (String step : new String[]{"start", "send", "pause", "restart", "send", "stop"}) {
            JSONObject answer = callDateBase(step, waybill);
            assertEquals(step, 0, answer.getInt("code"));
            JSONArray notes = new JSONArray(answer.getString("data"));
            assertEquals(2, notes.length());
            assertEquals("FLOW1", notes.getJSONObject(1).getString("shippingNoteNumber"));
        }
        // Both notes are now stopped, and send accepts only started ones.
        assertEquals(-1, callDateBase("send", waybill).getInt("code"));
    }

    @Test
    public void refusesACallOutOfOrder() throws Exception {
        callDateBase("auth", null);
        // ORDER0/00000 was never started, so it counts as stopped, and pause, which needs started,
        // is refused.
        JSONObject answer = callDateBase("pause", waybill("ORDER", 1));
        assertEquals(-1, answer.getInt("code"));
        assertTrue(answer.getString("data"), answer.getString("data").matches("\\d+:Shipping note ORDER0/00000 is STOPPED"));
    }

    @Test
    public void refusesAnArgumentThatIsNotAWaybill() throws Exception {
        // There is no auth here because the refusal expected comes from parsing the argument.
        JSONObject answer = callDateBase("start", "not json");
        assertEquals(-1, answer.getInt("code"));
        assertTrue(answer.getString("data").startsWith("LocationOpenApi start ParseJson Error : "));
    }

    @Test
    public void passesOnTheFirstTenNotesWithEveryField() throws Exception {
        callDateBase("auth", null);
        JSONObject waybill = waybill("TEN", 12);
        JSONArray notes = new JSONArray(callDateBase("start", waybill).getString("data"));
        // Twelve notes go in and ten come back, and the stub answers with exactly the notes it was
        // given, so two are dropped before start reaches it.
        assertEquals(10, notes.length());
        for (int i = 0; i < 10; i++) {
            JSONObject sent = waybill.getJSONArray("shippingNoteInfos").getJSONObject(i);
            JSONObject passed = notes.getJSONObject(i);
            assertEquals(sent.length(), passed.length());
            for (java.util.Iterator<String> fields = sent.keys(); fields.hasNext(); ) {
                String field = fields.next();
                // Values are compared as text, so a number sent as an int still matches if it is
                // read back as another numeric type, e.g. interval 60000.
                assertEquals(field, sent.get(field).toString(), passed.get(field).toString());
            }
        }
    }
}
