/*
 * isSupportMethod returns false for every name, so a subclass must override it along with any
 * method it implements, as AnFengUser does.
 */
package com.calbefen;

/**
 * 用户插件的空实现，渠道只覆盖它支持的方法
 */
public abstract class YSUserAdapter implements IUser {

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void login() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
    }

    @Override
    public void exit() {
    }
}
