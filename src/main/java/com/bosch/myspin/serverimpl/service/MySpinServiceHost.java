package com.bosch.myspin.serverimpl.service;

import android.content.Context;

import com.bosch.myspin.serverimpl.whitelist.WhitelistApp;

import java.util.List;

import unnamed.ProtocolStack;
import unnamed.ConnectionRequest;

/**
 * Functions of the service host that are used by its components.
 */
public interface MySpinServiceHost {
    /**
     * These are read-only accessors: components get host state through this interface, but can
     * never set it through it.
     */
    ProtocolStack getProtocolStack();
    boolean isConnected();
    ConnectionRequest getConnectionRequest();
    Context getContext();
    List<WhitelistApp> getWhitelistApps();
}
