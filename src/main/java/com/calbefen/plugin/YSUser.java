/*
 * Routes user actions to the IUser plugin that init obtains from PluginFactory as plugin 1. Each
 * entry point first reports a missing plugin through a matching YSSDK callback. logout also needs
 * a user token. Both logout and exit answer with fixed YSSDK replies when the plugin lacks the
 * method. submitExtraData validates role fields before forwarding them.
 */
package com.calbefen.plugin;

import android.text.TextUtils;
import android.widget.Toast;

import com.calbefen.IUser;
import com.calbefen.PluginFactory;
import com.calbefen.UserExtraData;
import com.calbefen.YSSDK;
import com.calbefen.verify.TokenBean;

/**功能管理类*/

public class YSUser {

    private static YSUser instance;
    private IUser userPlugin;

    private YSUser()
    {

    }

    public static YSUser getInstance()
    {
        if( null == instance)
        {
            instance = new YSUser();
        }

        return instance;
    }


    /**
     * 初始化此模块
     */
    public void init()
    {
        userPlugin = (IUser)PluginFactory.getInstance().initPlugin(1);
    }

    /**
     * 是否支持该方法
     * @param methodName
     * @return
     */
    public boolean isSupport(String methodName)
    {
        return (null == userPlugin)? false : userPlugin.isSupportMethod(methodName);
    }

    /**
     * 统一的登录入口
     */
    public void login() {
        if (null == userPlugin) {
            TokenBean t = new TokenBean(5, "登录失败，未初始化");
            YSSDK.getInstance().onLoginResult(t);
            return;
        }

        userPlugin.login();
    }

    /**
     * 统一的登出接口
     */
    public void logout() {
        if (null == userPlugin) {
            YSSDK.getInstance().onLogout(9, "登出失败，未初始化");
            return;
        }

        /// 判断是否已登录成功
        TokenBean token = YSSDK.getInstance().getUToken();
        // Without a token the caller gets a login result with code 7 and tag "logout" instead of a
        // logout callback.
        if (null == token) {
            TokenBean t = new TokenBean(7, "logout");
            YSSDK.getInstance().onLoginResult(t);
            return;
        }

        /// 是否支持登出
        if (!isSupport("logout")) {
            YSSDK.getInstance().onLogout(8, "登出成功");
            return;
        }

        userPlugin.logout();
    }

    /**
     * 统一的App退出接口
     */
    public void exit() {
        if (null == userPlugin) {
            YSSDK.getInstance().onExit(33, "退出失败，未初始化");
            return;
        }

        // Without plugin support, onExit gets code 30 with a message that the game must implement
        // exit itself.
        if (!isSupport("exit")) {
            YSSDK.getInstance().onExit(30, "游戏需要实现退出");
            return;
        }

        userPlugin.exit();
    }

    /**
     * 提交角色扩展数据
     *
     * @param ed
     */
    public void submitExtraData(UserExtraData ed) {
        // A missing plugin is reported through onLoginResult with code 7 and tag
        // "submitExtraData", not through a toast.
        if (null == userPlugin) {
            //未初始化
            TokenBean token = new TokenBean(7, "submitExtraData");
            YSSDK.getInstance().onLoginResult(token);
            return;
        }

        // An unsupported submission returns silently before any field is checked, so bad data
        // raises no toast in that case.
        if (!isSupport("submitExtraData"))
            return;

        int dataType = ed.getDataType();
        // Only dataType 1 to 5 passes: 0 and negatives fail the first test, and 6 and above fail
        // the second.
        if (0 >= dataType || 5 < dataType) {
            roleDataEmptyWarn("提交扩展数据失败，dataType不标准");
            return;
        }
        String roleId = ed.getRoleID();
        if (TextUtils.isEmpty(roleId)) {
            roleDataEmptyWarn("提交扩展数据失败，roleID不能为空");
            return;
        }
        String roleName = ed.getRoleName();
        if (TextUtils.isEmpty(roleName)) {
            roleDataEmptyWarn("提交扩展数据失败，roleName不能为空");
            return;
        }
        String roleLevel = ed.getRoleLevel();
        if (TextUtils.isEmpty(roleLevel)) {
            roleDataEmptyWarn("提交扩展数据失败，roleLevel不能为空");
            return;
        }
        String roleGendar = ed.getRoleGendar();
        if (TextUtils.isEmpty(roleGendar)) {
            roleDataEmptyWarn("提交扩展数据失败，roleGendar不能为空");
            return;
        }
        String serverId = ed.getServerID();
        if (TextUtils.isEmpty(serverId) || "0".equals(serverId)) {
            roleDataEmptyWarn("提交扩展数据失败，serverID不能为空或0");
            return;
        }
        String serverName = ed.getServerName();
        if (TextUtils.isEmpty(serverName)) {
            roleDataEmptyWarn("提交扩展数据失败，serverName不能为空");
            return;
        }

        userPlugin.submitExtraData(ed);
    }

    private void roleDataEmptyWarn(String warnMessage)
    {
        // Rejections show only as a long toast on the YSSDK context; no callback tells the game
        // the data was refused.
        Toast.makeText(YSSDK.getInstance().getContext(), warnMessage, Toast.LENGTH_LONG).show();
    }
}
