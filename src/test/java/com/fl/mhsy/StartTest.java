/*
 * Launches the app through AppTestBase and checks the state it leaves: the SDK holds the launched
 * activity and its channel and app numbers, login and pay are supported, the channel SDK's init
 * was logged and the init toast shown.
 */
package com.fl.mhsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calbefen.YSSDK;
import com.calbefen.plugin.YSPay;
import com.calbefen.plugin.YSUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void launchInitialisesTheSdkAndTheChannelAndTellsTheActivity() {
        assertSame(host.controller.get(), YSSDK.getInstance().getContext());
        assertEquals(12, YSSDK.getInstance().getCurrChannel());
        assertEquals(1001, YSSDK.getInstance().getAppID());
        assertTrue(YSUser.getInstance().isSupport("login"));
        assertTrue(YSPay.getInstance().isSupport("pay"));
        // The CoolGame stub's SDKManager.getInstance logs this line under the tag Channel, so it
        // also checks that the channel SDK was fetched with isSplash false.
        assertTrue(logs("Channel").contains("CoolGame init, splash false"));
        assertTrue(ShadowToast.showedToast("初始化成功"));
    }
}
