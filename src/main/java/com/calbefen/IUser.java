/*
 * User contract; YSUserAdapter supplies empty defaults and AnFengUser extends it.
 */
package com.calbefen;

/**
 * 用户插件接口
 */
public interface IUser {

    boolean isSupportMethod(String methodName);

    void login();

    void logout();

    void submitExtraData(UserExtraData extraData);

    void exit();
}
