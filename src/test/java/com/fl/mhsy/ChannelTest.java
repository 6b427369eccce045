/*
 * Tests the AnFeng channel by putting AnFengUser and AnFengPay into the YSUser and YSPay instances
 * through reflection, then playing connector calls and checking the Channel, Server and Unity
 * logs, toasts and dialogs. useAnFeng builds the plugins on the launched activity, so it must run
 * after AppTestBase's launch and before the calls it should affect. The CoolGame test needs no
 * setup and plays lifecycle steps instead.
 */
package com.fl.mhsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.calbefen.PayParams;
import com.calbefen.YSSDK;
import com.calbefen.plugin.YSPay;
import com.calbefen.plugin.YSUser;
import com.fl.mhsy.start.Host;
import com.ys.sdk.AnFengPay;
import com.ys.sdk.AnFengUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The channels: AnFeng once the plugin config names it, and CoolGame's lifecycle. */
public class ChannelTest extends AppTestBase {
    private static final String CONNECTOR = "com.zalvovia.sdkconnector.Connector.";

    /** What PluginFactory makes when the plugin config names AnFengUser and AnFengPay. */
    private void useAnFeng() throws Exception {
        // The private plugin fields are replaced on the current instances, so the change lasts
        // only until the next test's launch drops those instances.
        Field user = YSUser.class.getDeclaredField("userPlugin");
        user.setAccessible(true);
        user.set(YSUser.getInstance(), new AnFengUser(host.controller.get()));
        Field pay = YSPay.class.getDeclaredField("payPlugin");
        pay.setAccessible(true);
        pay.set(YSPay.getInstance(), new AnFengPay(host.controller.get()));
    }

    @Test
    public void anFengLoginAndRoleData() throws Exception {
        useAnFeng();
        login();
        play(CONNECTOR + "CurState 2 r1 小明 12");
        // Index 2 follows the two Launcher.CBCheckUpdateFinish messages that SdkInit sends; the
        // uid Unity gets must be the YS token's user id, not the AnFeng channel user.
        assertTrue(logs("Server").get(0).startsWith("auth ok: channel user af"));
        List<String> unity = logs("Unity");
        assertTrue(unity.get(2).startsWith("GameManager.CBUserLoginSuccess(uid#=#equal#=#" + YSSDK.getInstance().getUToken().getUserID()));
        assertTrue(logs("Channel").contains("AnFeng role data: r1 小明 level 12 on 7 七区"));
    }

    @Test
    public void anFengPayGetsThePriceInYuanAndIsUnpaid() throws Exception {
        useAnFeng();
        login();
        PayParams params = new PayParams();
        params.setProductId("p1");
        params.setProductName("月卡");
        params.setProductDesc("钻石哦");
        // The price is in fen, so 1234 must reach AnFeng as 12.34 yuan; with the paid flag false
        // the pay fails and shows 支付失败.
        params.setPrice(1234);
        params.setServerId("7");
        params.setServerName("七区");
        params.setRoleId("r1");
        params.setRoleName("小明");
        params.setVip("1");
        params.setExtension("o1");
        YSPay.getInstance().pay(params);
        Host.settle();
        assertTrue(logs("Channel").contains("AnFeng pay 12.34 yuan for 月卡, order o1: unpaid"));
        assertTrue(ShadowToast.showedToast("支付失败"));
    }

    @Test
    public void anFengBackKeyExits() throws Exception {
        useAnFeng();
        // The back key must end through System.exit(0) after an AnFeng logout; nobody logged in,
        // so CBDidLogout is the only Unity message.
        assertExits(() -> host.controller.get().onBackPressed());
        assertTrue(logs("Channel").contains("AnFeng logout"));
        assertEquals(Arrays.asList("GameManager.CBDidLogout()"), logs("Unity"));
    }

    @Test
    public void anFengLogoutAndExitAreAnsweredByYsUser() throws Exception {
        useAnFeng();
        login();
        play(CONNECTOR + "Logout", CONNECTOR + "OnExit");
        // Index 3 comes after the two update messages and the login success; OnExit shows the
        // confirmation dialog rather than exiting.
        assertEquals("GameManager.CBDidLogout()", logs("Unity").get(3));
        assertNull(YSSDK.getInstance().getUToken());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏？", shadowOf(dialog).getMessage());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void coolGameLifecycleReachesTheChannel() throws Exception {
        // Lines starting with @ are host lifecycle steps, not connector calls; only the last four
        // Channel lines are compared, so lines logged earlier, such as at launch, do not matter.
        play("@stop", "@resume", "@destroy");
        List<String> channel = logs("Channel");
        assertEquals(Arrays.asList("CoolGame float view removed", "CoolGame float view shown",
                "CoolGame float view removed", "CoolGame recycled"), channel.subList(channel.size() - 4, channel.size()));
    }
}
