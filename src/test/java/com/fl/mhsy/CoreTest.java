/*
 * Plays the game's connector calls against the YS core, with CoolGame as the channel, and checks
 * what reaches Unity, the channel, the server and the toasts. Tests rely on AppTestBase's fresh
 * launch, mostly call login first, and read the Unity, Channel and Server logs, which
 * lastUnityMessage and roleData narrow down. Whether a pay succeeds follows SDKManager's paid
 * flag, false unless a test sets it.
 */
package com.fl.mhsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.calbefen.YSSDK;
import com.fl.mhsy.start.Host;
import com.game.sdk.SDKManager;
import com.zalvovia.gamesdk.GameSdk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** The YS SDK core, played as the game's calls through Connector. */
public class CoreTest extends AppTestBase {
    private static final String CONNECTOR = "com.zalvovia.sdkconnector.Connector.";

    @Test
    public void handshake() throws Exception {
        play(CONNECTOR + "SdkInit");
        // SdkInit must send exactly two successful update-finish messages; host.play returns what
        // the connector call returned, which IsInitFinished and GetSdkInfo are checked against.
        assertEquals(2, logs("Unity").stream().filter(m -> m.startsWith("Launcher.CBCheckUpdateFinish(")
                && m.contains("isSuccess#=#equal#=#1")).count());
        assertEquals(true, host.play(CONNECTOR + "IsInitFinished"));
        assertTrue(((String) host.play(CONNECTOR + "GetSdkInfo")).contains("SdkName#=#equal#=#YS"));
    }

    @Test
    public void loginSendsTheAuthenticatedUserToUnity() throws Exception {
        play(CONNECTOR + "OpenLogin");
        // The token and user id are read from the YS SDK after the call, so the Unity message must
        // carry the very same ones.
        String token = YSSDK.getInstance().getUToken().getToken();
        String message = logs("Unity").get(0);
        assertTrue(message, message.startsWith("GameManager.CBUserLoginSuccess(")
                && message.contains("token#=#equal#=#" + token) && message.contains("pwd#=#equal#=#12")
                && message.contains("uid#=#equal#=#" + YSSDK.getInstance().getUToken().getUserID()));
    }

    @Test
    public void roleDataReachesTheChannel() throws Exception {
        login();
        play(CONNECTOR + "CurState 3 r1 小明 13");
        // Gender is set first because role data with an empty gender is refused; SetData with
        // "levelup" then submits the record again as type 2.
        GameSdk.getInstance().roleGendar = "1";
        GameSdk.getInstance().SetData("e1", "levelup");
        assertEquals(Arrays.asList("CoolGame role data 3: r1 小明 level 13 on 7 七区",
                "CoolGame role data 2: r1 小明 level 13 on 7 七区"), roleData());
    }

    @Test
    public void badRoleDataOnlyShowsAToast() throws Exception {
        login();
        // Type 9 and an empty role id are each refused with a toast, and no role data reaches
        // CoolGame.
        play(CONNECTOR + "CurState 9 r1 小明 13", CONNECTOR + "CurState 1 \"\" 小明 13");
        assertTrue(ShadowToast.showedToast("提交扩展数据失败，dataType不标准"));
        assertTrue(ShadowToast.showedToast("提交扩展数据失败，roleID不能为空"));
        assertTrue(roleData().isEmpty());
    }

    /**
     * Throws on an empty log, so callers use it only where a Unity message is expected.
     */
    private static String lastUnityMessage() {
        List<String> unity = logs("Unity");
        return unity.get(unity.size() - 1);
    }

    private static List<String> roleData() {
        return logs("Channel").stream().filter(m -> m.startsWith("CoolGame role data")).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void payIsUnpaidByDefault() throws Exception {
        login();
        // The price 6 reaches CoolGame as 600 fen; unpaid, the pay fails and Unity gets no
        // CBPayOrderResul.
        play(CONNECTOR + "PayStartOrder game-order-1 钻石60 6 p60 1");
        assertTrue(logs("Channel").contains("CoolGame pay 600 for 钻石60, order game-order-1: unpaid"));
        assertTrue(ShadowToast.showedToast("支付失败"));
        assertFalse(logs("Unity").stream().anyMatch(m -> m.contains("CBPayOrderResul")));
    }

    @Test
    public void loginAndOrderGoOnWhenTheDeviceIdIsRefused() throws Exception {
        // Without READ_PHONE_STATE the device id cannot be read, yet login and order must still go
        // through.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        login();
        play(CONNECTOR + "PayStartOrder game-order-1 钻石60 6 p60 1");
        assertTrue(logs("Channel").contains("CoolGame pay 600 for 钻石60, order game-order-1: unpaid"));
    }

    @Test
    public void paidOrderIsSentToUnity() throws Exception {
        SDKManager.setPaid(true);
        login();
        // Paid: the CBPayOrderResul carries the product id p60 as orderId and the game's own order
        // id as extension.
        play(CONNECTOR + "PayStartOrder game-order-2 钻石60 6.9 p60 1");
        assertTrue(ShadowToast.showedToast("支付成功"));
        String message = lastUnityMessage();
        assertTrue(message, message.startsWith("GameManager.CBPayOrderResul(") && message.contains("orderId#=#equal#=#p60")
                && message.contains("extension#=#equal#=#game-order-2") && message.contains("productname#=#equal#=#钻石60"));
    }

    @Test
    public void payBeforeLoginAsksForLogin() throws Exception {
        // Without OpenLogin there is no YS token, so the pay stops at 用户未登录 and nothing, not even
        // an auth, reaches the server.
        play(CONNECTOR + "GameLoginSuccess r1 7 七区 小明 12", CONNECTOR + "GameRoleInfo r1 小明 12 7",
                CONNECTOR + "PayStartOrder game-order-1 钻石60 6 p60 1");
        assertTrue(ShadowToast.showedToast("用户未登录"));
        assertTrue(logs("Server").isEmpty());
    }

    @Test
    public void logoutTellsUnityAndDropsTheToken() throws Exception {
        login();
        play(CONNECTOR + "Logout");
        assertEquals("GameManager.CBDidLogout()", lastUnityMessage());
        assertNull(YSSDK.getInstance().getUToken());
    }

    @Test
    public void switchAccountLogsOutThenInAsAnotherUser() throws Exception {
        login();
        String first = YSSDK.getInstance().getUToken().getUserID();
        play(CONNECTOR + "SwitchAccount");
        List<String> unity = logs("Unity");
        // The logout comes second to last and the new login last; a different user id shows
        // another account was logged in.
        assertEquals("GameManager.CBDidLogout()", unity.get(unity.size() - 2));
        assertTrue(unity.get(unity.size() - 1).startsWith("GameManager.CBUserLoginSuccess("));
        assertNotEquals(first, YSSDK.getInstance().getUToken().getUserID());
    }

    @Test
    public void exitEndsTheProcessAfterTellingUnity() throws Exception {
        // The exit is only expected once the main looper is idled, inside assertExits where
        // System.exit(0) is trapped; the activity must be finishing afterwards.
        Host.call(CONNECTOR + "OnExit", List.of());
        assertExits(() -> shadowOf(Looper.getMainLooper()).idle());
        assertEquals(List.of("GameManager.CBDidLogout()"), logs("Unity"));
        assertTrue(ShadowToast.showedToast("退出成功"));
        assertTrue(host.controller.get().isFinishing());
    }

    @Test
    public void loginWithoutNetworkShowsAToast() throws Exception {
        // Without a network the login stops at a toast and no token is kept.
        disconnect();
        play(CONNECTOR + "OpenLogin");
        assertTrue(ShadowToast.showedToast("网络连接失败"));
        assertNull(YSSDK.getInstance().getUToken());
    }

    @Test
    public void refusedAuthShowsLoginFailed() throws Exception {
        // With the wrong key the server refuses the auth, so the login fails before any Unity
        // message.
        StandInServer.start("not-the-app-key");
        play(CONNECTOR + "OpenLogin");
        assertTrue(ShadowToast.showedToast("登录失败"));
        assertNull(YSSDK.getInstance().getUToken());
        assertTrue(logs("Unity").isEmpty());
    }
}
