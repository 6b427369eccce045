/*
 * Performs the login verification call. authenticate gathers app id, channel, SDK version, IP and
 * device details, signs them with the app key and posts them to the auth URL. parseAuth then turns
 * the JSON reply into a TokenBean. Every failure path yields code 5 with a short tag. Only a reply
 * with code 1 and a data object yields code 4 with the user fields.
 */
package com.calbefen.verify;

import android.text.TextUtils;

import com.calbefen.YSSDK;
import com.calbefen.utils.DeviceInfoUtils;
import com.calbefen.utils.HttpUtils;
import com.calbefen.utils.NetworkUtils;
import com.calbefen.utils.SignUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequest {
    /**
     * 认证接口
     *
     * @param extension
     * @return
     */
    public static TokenBean authenticate(String extension) {
        TokenBean token = null;
        String jsonStr;

        try {
            String appId="" + YSSDK.getInstance().getAppID();
            String plat = "" + YSSDK.getInstance().getCurrChannel();
            String sdkVersionCode=YSSDK.getInstance().getSDKVersionCode();

            String ip = NetworkUtils.getIpAddress(YSSDK.getInstance().getContext());
            String imeil = DeviceInfoUtils.getDeviceId2(YSSDK.getInstance().getContext());
            String device = DeviceInfoUtils.getDeviceType();
            String deviceinfo = DeviceInfoUtils.getDeviceInfo(YSSDK.getInstance().getContext());

           // Holds the posted fields. The app key is never put here; it enters only the signed
           // string.
           Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("gid", appId);
            paramsMap.put("sdk", plat);// 渠道标识
            paramsMap.put("extension", extension);
            paramsMap.put("sdkVersionCode", sdkVersionCode);
            paramsMap.put("ip", ip);
            paramsMap.put("imeil", imeil);
            paramsMap.put("device", device);
            paramsMap.put("deviceinfo", deviceinfo);

           StringBuilder sb = new StringBuilder();
            // Keys are appended in alphabetical order, then "key=" and the app key. Values are raw
            // here, and the whole string is URL-encoded before hashing.
            sb.append("device=").append(device)
                    .append("&deviceinfo=").append(deviceinfo)
                    .append("&extension=").append(extension)
                    .append("&gid=").append(appId)
                    .append("&imeil=").append(imeil)
                    .append("&ip=").append(ip)
                    .append("&sdk=").append(plat)
                    .append("&sdkVersionCode=").append(sdkVersionCode)
                    .append("&key=").append(YSSDK.getInstance().getAppKey());

            String beforeSign = sb.toString();

            // The sign is the lowercase MD5 of the encoded string, so reordering or changing any
            // field alters it. It joins the map only after hashing, so it is not part of its own
            // input.
            String sign = SignUtils.md5(URLEncoder.encode(beforeSign)).toLowerCase();
            paramsMap.put("sign", sign);

            jsonStr = HttpUtils.post(YSSDK.getInstance().getAuthURL(), paramsMap);
            token = parseAuth(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from gathering, signing, posting or parsing ends here as code 5 tagged
            // "auth".
            token = new TokenBean(5, "auth");
        }

        return token;
    }

    private static TokenBean parseAuth(String jsonStr) {
        TokenBean token = null;
        // A null or empty reply gives code 5 without any parse attempt.
        if (null == jsonStr || TextUtils.isEmpty(jsonStr)) {
            token = new TokenBean(5, "parseAuth null");
            return token;
        }

        try {
            JSONObject obj = new JSONObject(jsonStr);
            int state = obj.getInt("code");
            // Any code other than 1 fails. A missing code makes getInt throw, which lands in the
            // JSONException handler instead.
            if (1 != state) {
                return new TokenBean(5, "登录失败, auth failed");
            } else {
                JSONObject jsonData = obj.getJSONObject("data");
                if (null == jsonData) {
                    return new TokenBean(5, "result is null");
                } else {
                    ///保存sdk用户相关信息
                    String unionUserID = jsonData.opt("sdkUserID") == null ? "" : jsonData.getString("sdkUserID");
                    YSSDK.getInstance().setSDKUserID(unionUserID);

                    String unionUserName = jsonData.opt("sdkUserName") == null ? "" : jsonData.getString("sdkUserName");
                    YSSDK.getInstance().setSDKUserName(unionUserName);


                    String userID = jsonData.opt("userID") == null ? "" : jsonData.getString("userID");
                    String userName = jsonData.opt("userName") == null ? "" : jsonData.getString("userName");
                    String authToken = jsonData.opt("token") == null ? "" : jsonData.getString("token");
                    String extension = jsonData.opt("extension") == null ? "" : jsonData.getString("extension");
                    String gid = jsonData.opt("gid") == null ? "" : jsonData.getString("gid");
                    String sdk = jsonData.opt("sdk") == null ? "" : jsonData.getString("sdk");

                    // The only branch that builds a token with user fields, all "" when absent.
                    // The argument order is user id, user name, auth token, extension, gid, sdk.
                    token = new TokenBean(4, "登录成功",
                            userID, userName, authToken, extension, gid, sdk);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            token = new TokenBean(5, "parseAuth");
        }

        return token;
    }
}
