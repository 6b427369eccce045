/*
 * Asks the server for an order id. createOrder takes the user id from the current YSSDK token and
 * combines it with the PayParams fields, IP, device id, channel and app id. It signs the set like
 * the auth call and posts it to the order URL. parseOrder then reads orderId and extension from
 * the JSON reply. A non-1 code or an exception at any step yields null.
 */
package com.calbefen.verify;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calbefen.PayParams;
import com.calbefen.YSSDK;
import com.calbefen.utils.DeviceInfoUtils;
import com.calbefen.utils.HttpUtils;
import com.calbefen.utils.NetworkUtils;
import com.calbefen.utils.SignUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderRequest {

    /**
     * 创建订单
     *
     * @param activity
     * @param params
     * @return
     */
    public static OrderResult createOrder(Context activity, PayParams params) {
        OrderResult result = null;

        try {
            // A null token makes getUserID throw, which the catch turns into a null result.
            TokenBean token = YSSDK.getInstance().getUToken();

            Map<String, String> paramsMap = new HashMap<String, String>();
            String userID = "" + token.getUserID();

            String ip = NetworkUtils.getIpAddress(activity);
            String imeil = DeviceInfoUtils.getDeviceId2(activity);
            imeil = TextUtils.isEmpty(imeil) ? "" : imeil;

            String sdk = "" + YSSDK.getInstance().getCurrChannel();
            String appId = "" + YSSDK.getInstance().getAppID();


            String productid = params.getProductId();
            String productName = params.getProductName();
            String productDesc = params.getProductDesc();
            // The int fields become decimal text, so price 600 is sent and signed as "600".
            String price = params.getPrice() + "";
            String serverId = params.getServerId();
            String serverName = params.getServerName();
            String roleId = params.getRoleId();
            String roleName = params.getRoleName();

            String roleLevel = params.getRoleLevel() + "";
            String notifyUrl = params.getPayNotifyUrl();
            String vip = params.getVip();
            String extension=params.getExtension();

            // Empty optional fields are turned into "" so the map and the signed string agree.
            // StringBuilder would otherwise append the text "null" while the map held null.
            notifyUrl = TextUtils.isEmpty(notifyUrl) ? "" : notifyUrl;
            extension=TextUtils.isEmpty(extension) ? "" : extension;

            paramsMap.put("productId", productid);
            paramsMap.put("productName", productName);
            paramsMap.put("productDesc", productDesc);
            paramsMap.put("price", price);
            paramsMap.put("serverId", serverId);
            paramsMap.put("serverName", serverName);
            paramsMap.put("roleId", roleId);
            paramsMap.put("roleName", roleName);
            paramsMap.put("roleLevel", roleLevel);
            paramsMap.put("payNotifyUrl", notifyUrl);
            paramsMap.put("vip", vip);
            paramsMap.put("extension", extension);

            paramsMap.put("userID", userID);

            paramsMap.put("gid", appId);
            paramsMap.put("ip", ip);
            paramsMap.put("imeil", imeil);
            paramsMap.put("sdk", sdk);

           StringBuilder sb = new StringBuilder();
            // Keys are appended alphabetically, with the app key last under "key=". Each of the 17
            // map entries appears here, so adding a posted field means adding it to this string as
            // well.
            sb.append("extension=").append(extension)
                    .append("&gid=").append(appId)
                    .append("&imeil=").append(imeil)
                    .append("&ip=").append(ip)
                    .append("&payNotifyUrl=").append(notifyUrl)
                    .append("&price=").append(price)
                    .append("&productDesc=").append(productDesc)
                    .append("&productId=").append(productid)
                    .append("&productName=").append(productName)
                    .append("&roleId=").append(roleId)
                    .append("&roleLevel=").append(roleLevel)
                    .append("&roleName=").append(roleName)
                    .append("&sdk=").append(sdk)
                    .append("&serverId=").append(serverId)
                    .append("&serverName=").append(serverName)
                    .append("&userID=").append(userID)
                    .append("&vip=").append(vip)

                    .append("&key=").append(YSSDK.getInstance().getAppKey());


            String signString = sb.toString();

            // Hashed the same way as the auth request. The sign is added to the map only after
            // hashing.
            String sign = SignUtils.md5(URLEncoder.encode(signString)).toLowerCase();
            paramsMap.put("sign", sign);
            String jsonStr = HttpUtils.post(YSSDK.getInstance().getOrderIdURL(), paramsMap);
            Log.d("YSSDK", "The order result is "+jsonStr);
            result = parseOrder(jsonStr);
        } catch (Exception e) {
            // Only logged, and result stays null. A signing, network or parsing failure therefore
            // looks the same to the caller as a rejected order.
            e.printStackTrace();
        }

        return result;
    }


    private static OrderResult parseOrder(String jsonStr) {
        OrderResult order = null;
        try {
            JSONObject obj = new JSONObject(jsonStr);

            int state = obj.getInt("code");
            // A missing code makes getInt throw, which the catch also turns into null.
            if (1 != state) {
                Log.d("YSSDK", "get order failed. the state is " + state);
                return order;
            }

            JSONObject jsonData = obj.getJSONObject("data");
            if (null == jsonData) {
                Log.d("YSSDK", "get order failed. the data is null");
                return order;
            }

            // Absent keys become "" through opt, so a code-1 reply with data yields an OrderResult
            // even without an orderId, holding an empty id.
            String orderId = jsonData.opt("orderId") == null ? "" : jsonData.getString("orderId");
            String extension=jsonData.opt("extension") == null ? "" : jsonData.getString("extension");
            order = new OrderResult(orderId,extension);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return order;
    }
}
