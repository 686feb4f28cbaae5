/*
 * Checks the SoltaTra module's permission calls through the UniAppHost. The host prints each
 * request, answers it on a grant or deny line and prints the callback as "SoltaTra.method ->
 * {...}", where id 0 means granted and -1 denied.
 */
package com.soltatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.host.UniAppHost;

@RunWith(RobolectricTestRunner.class)
public class SoltaTraTest {
    private final UniAppHost host = new UniAppHost();

    @Before
    public void startApp() throws Exception {
        host.start();
        host.exec("SoltaTra init {}");
    }

    @Test
    public void openAsksAndAnswersGranted() throws Exception {
        // open asks with request code 360 and answers only once grant arrives.
        assertEquals(List.of("permission request 360 [\"android.permission.CAMERA\"]"),
                host.exec("SoltaTra open {\"name\":\"android.permission.CAMERA\"}"));
        assertEquals(List.of("SoltaTra.open -> {\"id\":0}"), host.exec("grant"));
        // The grant also grants the permission to the app, so getSelf now reports 0.
        assertTrue(host.exec("SoltaTra getSelf {\"name\":\"android.permission.CAMERA\"}").get(0).endsWith("\"id\":0}"));
    }

    @Test
    public void openArrReportsDeniedWhenAnyPermissionIs() throws Exception {
        assertEquals(List.of("permission request 360 [\"android.permission.CAMERA\",\"android.permission.READ_EXTERNAL_STORAGE\"]"),
                host.exec("SoltaTra openArr {\"name\":[\"android.permission.CAMERA\",\"android.permission.READ_EXTERNAL_STORAGE\"]}"));
        // deny with one name denies CAMERA and grants the other, yet the whole answer is -1.
        assertEquals(List.of("SoltaTra.openArr -> {\"id\":-1}"), host.exec("deny android.permission.CAMERA"));
    }

    @Test
    public void openArrWithoutNamesAsksNothing() throws Exception {
        assertEquals(List.of(), host.exec("SoltaTra openArr {}"));
    }

    @Test
    public void openManageAndSetingsOpenTheSettingsScreens() throws Exception {
        // These settings screens are not activities of the app, so the host only prints each
        // started intent, with the app's package as its data.
        assertEquals(List.of("started package:uni.UNIB86D69F#Intent;action=android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION;end"),
                host.exec("SoltaTra openManage"));
        assertEquals(List.of("started package:uni.UNIB86D69F#Intent;action=android.settings.APPLICATION_DETAILS_SETTINGS;end"),
                host.exec("SoltaTra setings"));
    }

    @Test
    public void getCallingAndGetSelfReportGrantedAndDenied() throws Exception {
        // The host's start grants INTERNET at install and leaves CAMERA ungranted, hence 0 and -1.
        assertEquals(List.of("SoltaTra.getCalling -> {\"name\":\"android.permission.INTERNET\",\"id\":0}"),
                host.exec("SoltaTra getCalling {\"name\":\"android.permission.INTERNET\"}"));
        assertEquals(List.of("SoltaTra.getSelf -> {\"name\":\"android.permission.CAMERA\",\"id\":-1}"),
                host.exec("SoltaTra getSelf {\"name\":\"android.permission.CAMERA\"}"));
    }
}
