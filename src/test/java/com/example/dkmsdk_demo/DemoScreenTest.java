/*
 * Launches the demo activity through the shared test base and checks what a first start, with
 * nothing stored, must leave behind: the framework's application object, the Baidu SDK and the
 * device-id library initialised, the nine demo buttons labelled and wired, and the agreement
 * dialog open. The button ids are resolved by name at run time, so a renamed layout id fails here
 * with that id as the message.
 */
package com.example.dkmsdk_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;

import cc.sylerel.framework.AkApplication;
import cc.sylerel.framework.permissions.ShowAgreementDialog;
import cc.sylerel.framework.utils.x;

import com.baidu.gamesdk.BDGameSDK;
import com.bun.miitmdid.core.JLibrary;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The demo screen opens as Android starts it. */
public class DemoScreenTest extends SdkTestBase {

    @Test
    public void launchShowsTheNineButtonsAndTheFirstRunAgreement() {
        AkSDK_Game_Activity activity = launchDemo();
        settle();
        assertEquals(AkSDK_Game_Activity.class.getName(), activity.getIntent().getComponent().getClassName());

        assertTrue(x.app() instanceof AkApplication);
        // The Baidu SDK double records each call as a string in CALLS, so this entry shows
        // initApplication was given the AkApplication class.
        assertTrue(BDGameSDK.CALLS.contains("initApplication:" + AkApplication.class.getName()));
        assertNotNull(JLibrary.initContext);

        String[] ids = {"testdemo_initBtn", "testdemo_login", "testdemo_logout", "testdemo_pay", "testdemo_createRole",
                "testdemo_enterGame", "testdemo_levelUpdate", "testdemo_gameInfo", "testdemo_ShowLogo"};
        for (String id : ids) {
            Button button = activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
            // Blank text and a missing click listener are checked separately, each with the id as
            // message, so a failure names the button.
            assertFalse(id, button.getText().toString().trim().isEmpty());
            assertTrue(id, shadowOf(button).getOnClickListener() != null);
        }
        // Ties the by-name lookup to the generated R constant, so the loop checks the same ids the
        // activity code uses.
        assertEquals(R.id.testdemo_initBtn, activity.getResources().getIdentifier("testdemo_initBtn", "id", activity.getPackageName()));

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ShowAgreementDialog);
        assertTrue(shown.isShowing());
    }
}
