package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA OAID SDK (not served by any registry): the ids a supported device reports. */
public interface IdSupplier {
    String getOAID();
}
