/*
 * Checks the checks that YSPay.pay and YSUser.submitExtraData make before anything reaches the
 * server or a channel, and that the auth and order requests keep values that URL encoding would
 * alter. recordResults sets a listener that turns each login and pay result into a "code msg"
 * string, so only results after it is set are recorded. pay builds a valid order and applies one
 * change, so each case breaks a single field; Host.news and the Server and Channel logs show what
 * got through.
 */
package com.fl.mhsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calbefen.IYSSDKListener;
import com.calbefen.InitResult;
import com.calbefen.PayParams;
import com.calbefen.PayResult;
import com.calbefen.UserExtraData;
import com.calbefen.YSSDK;
import com.calbefen.plugin.YSPay;
import com.calbefen.plugin.YSUser;
import com.calbefen.verify.AuthRequest;
import com.calbefen.verify.OrderRequest;
import com.calbefen.verify.TokenBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import standin.StandInServer;

/** The rules that the core's calls rest on: YSPay's and YSUser's checks, and the request signs. */
public class CoreRulesTest extends AppTestBase {
    private static final String CONNECTOR = "com.zalvovia.sdkconnector.Connector.";

    /** Records the pay results and the login results as "code msg". */
    private List<String> recordResults() {
        List<String> results = new ArrayList<>();
        YSSDK.getInstance().setSDKListener(new IYSSDKListener() {
            public void onInitResult(InitResult result) {
            }

            // Login results would land here too, which is why tests call recordResults after
            // login: the expected lists hold only the results of the calls under test.
            public void onLoginResult(TokenBean bean) {
                results.add(bean.getCode() + " " + bean.getMsg());
            }

            public void onLogout(int code, String msg) {
            }

            public void onExit(int code, String msg) {
            }

            public void onPayResult(PayResult result) {
                results.add(result.getCode() + " " + result.getMsg());
            }
        });
        return results;
    }

    /**
     * The default order is product p60 钻石60 at 600, server 7 七区, role r1 小明 at level 0 with vip 1,
     * all of which pass; the change runs last so it can break any one field.
     */
    private static PayParams pay(Consumer<PayParams> change) {
        PayParams params = new PayParams();
        params.setProductId("p60");
        params.setProductName("钻石60");
        params.setProductDesc("钻石哦");
        params.setPrice(600);
        params.setServerId("7");
        params.setServerName("七区");
        params.setRoleId("r1");
        params.setRoleName("小明");
        params.setRoleLevel(0);
        params.setVip("1");
        change.accept(params);
        return params;
    }

    @Test
    public void payStopsAtTheFirstBadParameterBeforeAnyOrder() throws Exception {
        login();
        List<String> results = recordResults();
        // Ten changes, one per checked field, in the same order as the expected messages; each pay
        // fails with code 11 and that field's message, and the list order is what the assertion
        // compares.
        List<Consumer<PayParams>> changes = Arrays.asList(p -> p.setProductId("0"), p -> p.setProductName(""),
                p -> p.setProductDesc(null), p -> p.setPrice(0), p -> p.setServerId("0"), p -> p.setServerName(""),
                p -> p.setRoleId(""), p -> p.setRoleName(""), p -> p.setRoleLevel(-1), p -> p.setVip(""));
        for (Consumer<PayParams> change : changes) {
            YSPay.getInstance().pay(pay(change));
        }
        assertEquals(Arrays.asList("11 支付失败，productId不能为空或者0", "11 支付失败，productName不能为空",
                "11 支付失败，productDesc不能为空", "11 支付失败，商品价格不能为0", "11 支付失败，serverId不能为空或者0",
                "11 支付失败，serverName不能为空", "11 支付失败，roleId不能为空", "11 支付失败，roleName不能为空",
                "11 支付失败，roleLevel不能为负数", "11 支付失败，vip等级不能为空"), results);
        // GameSdk needs a numeric role level: without one nothing is paid at all.
        play(CONNECTOR + "GameRoleInfo r1 小明 \"\" 7", CONNECTOR + "PayStartOrder o1 钻石60 6 p60 1");
        // Still ten results: the empty role level makes GameSdk pay nothing, and no Server line
        // starting with "order" shows that none of the eleven attempts requested an order.
        assertEquals(10, results.size());
        assertFalse(logs("Server").stream().anyMatch(m -> m.startsWith("order")));
    }

    @Test
    public void refusedOrderFailsThePayWithoutTheChannel() throws Exception {
        login();
        List<String> results = recordResults();
        StandInServer.start("not-the-app-key");
        play(CONNECTOR + "PayStartOrder o1 钻石60 6 p60 1");
        assertEquals(Arrays.asList("11 getOrderId"), results);
        assertFalse(logs("Channel").stream().anyMatch(m -> m.startsWith("CoolGame pay")));
    }

    @Test
    public void roleDataChecksShowTheFirstBadField() throws Exception {
        login();
        // This call drops what login produced, so the news read below holds only this loop's
        // results.
        host.news();
        // Every record starts valid with data type 1 and breaks one field; 0 and 6 are both
        // refused as non-standard types, and the type 5 record is the one that passes, which the
        // expected list puts first.
        List<Consumer<UserExtraData>> changes = Arrays.asList(d -> d.setDataType(0), d -> d.setDataType(6),
                d -> d.setRoleID(""), d -> d.setRoleName(null), d -> d.setRoleLevel(""), d -> d.setRoleGendar(""),
                d -> d.setServerID("0"), d -> d.setServerName(""), d -> d.setDataType(5));
        for (Consumer<UserExtraData> change : changes) {
            UserExtraData data = new UserExtraData();
            data.setDataType(1);
            data.setRoleID("r1");
            data.setRoleName("小明");
            data.setRoleLevel("12");
            data.setRoleGendar("2");
            data.setServerID("7");
            data.setServerName("七区");
            change.accept(data);
            YSUser.getInstance().submitExtraData(data);
        }
        assertEquals(Arrays.asList("channel: CoolGame role data 5: r1 小明 level 12 on 7 七区",
                "toast: 提交扩展数据失败，dataType不标准", "toast: 提交扩展数据失败，dataType不标准",
                "toast: 提交扩展数据失败，roleID不能为空", "toast: 提交扩展数据失败，roleName不能为空",
                "toast: 提交扩展数据失败，roleLevel不能为空", "toast: 提交扩展数据失败，roleGendar不能为空",
                "toast: 提交扩展数据失败，serverID不能为空或0", "toast: 提交扩展数据失败，serverName不能为空"), host.news());
    }

    @Test
    public void logoutBeforeLoginAsksForLogin() throws Exception {
        // SdkInit runs first so the only thing missing is the login; Logout then gets code 7
        // "logout" and never reaches the channel.
        play(CONNECTOR + "SdkInit");
        List<String> results = recordResults();
        play(CONNECTOR + "Logout");
        assertEquals(Arrays.asList("7 logout"), results);
        assertTrue(logs("Channel").stream().noneMatch(m -> m.contains("logout")));
    }

    @Test
    public void signsHoldForValuesThatUrlEncodingChanges() throws Exception {
        // The uid holds a space, &, =, + and a Chinese character, all of which URL encoding
        // changes; the test expects code 4 back, and passing the token to onLoginResult logs that
        // user in for createOrder.
        TokenBean token = AuthRequest.authenticate("{\"uid\":\"a b&c=d+中\"}");
        assertEquals(4, token.getCode());
        YSSDK.getInstance().onLoginResult(token);
        PayParams params = pay(p -> p.setProductName("礼包 A&B=1+%"));
        params.setExtension("o 1&x=中");
        assertEquals("o 1&x=中", OrderRequest.createOrder(host.controller.get(), params).getExtension());
        // Lines starting with collector are dropped so that the auth line and the order line sit
        // at indices 0 and 1; seeing "auth ok" and the raw product name means the server accepted
        // both signs and got the values unaltered.
        List<String> server = logs("Server").stream().filter(m -> !m.startsWith("collector")).collect(Collectors.toList());
        assertTrue(server.get(0), server.get(0).startsWith("auth ok: channel user a b&c=d+中 is user"));
        assertTrue(server.get(1), server.get(1).endsWith("600 fen for 礼包 A&B=1+%, user " + token.getUserID()));
    }
}
