/*
 * Lists the login states that AccountProvider.getLoginState reports: logged in, expired or logged
 * out.
 */
package com.bosch.myspin.launcherlib;

public enum LoginState {
    LOGGEDIN,
    EXPIRED,
    LOGGEDOUT
}
