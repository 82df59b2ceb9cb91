package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA OAID SDK (not served by any registry): called back with the device's ids. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
