/*
 * Stand-in for the MSA OAID SDK's callback (a device SDK, not rebuilt).
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupported, IdSupplier supplier);
}
