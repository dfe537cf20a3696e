package com.eldenex.evs_launcher.utils;

import com.eldenex.evs_launcher.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserFunctionsTest {

    UserFunctions functions = new UserFunctions();

    @Test
    public void loginProfileAndDataComeFromTheServer() throws Exception {
        JSONObject user = new JSONObject(functions.login(" anna.bianchi@example.com ", "prova123"));
        assertEquals("2", user.getString("id_user"));
        assertEquals("11", user.getJSONArray("companies").getJSONObject(0).getString("id_company"));
        assertTrue(new JSONObject(functions.login("anna.bianchi@example.com", "sbagliata")).has("error"));

        assertEquals("Roma", new JSONObject(functions.getProfileID("11")).getString("citta"));
        assertTrue(new JSONObject(functions.getProfileID("404")).has("error"));

        JSONObject data = new JSONObject(functions.getData("2", "11", "it"));
        assertEquals(9, data.getJSONArray("settings").length());
        assertEquals("com.eldenex.forms", data.getJSONArray("apps").getJSONObject(1).getString("package"));
        assertEquals(3, new JSONObject(functions.getData("", "null", "it")).getJSONArray("settings").length());
    }

    @Test
    public void positionAndStatusArePosted() throws Exception {
        assertTrue(functions.geoLoc("45.1", "9.2", "90", "12", "356938035643809", "10"));
        assertTrue(Host.received("set_position").contains("imei=356938035643809"));
        assertTrue(functions.sendOnOffMessage("356938035643809", "1"));
        assertTrue(Host.received("set_status").contains("status=1"));
        assertFalse(functions.sendOnOffMessage(null, "1"));
    }
}
