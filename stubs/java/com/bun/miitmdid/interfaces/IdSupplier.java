/*
 * Stand-in for the MSA OAID SDK's identifier supplier (a device SDK, not rebuilt).
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    boolean isSupported();

    String getOAID();
}
