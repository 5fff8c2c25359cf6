/*
 * Declares an account sign-in contract: login and logout report their outcome through a
 * LoginCallback, addLoginListener registers one more callback, and the login state and user id are
 * read back directly.
 */
package com.bosch.myspin.launcherlib;

import android.content.Context;

public interface AccountProvider {

    void login(Context context, LoginCallback loginCallback);

    void logout(LoginCallback loginCallback);

    void addLoginListener(LoginCallback loginCallback);

    LoginState getLoginState();

    String getUserId();
}
