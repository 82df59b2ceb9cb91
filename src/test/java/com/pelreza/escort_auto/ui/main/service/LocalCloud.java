/*
 * Starts the local cloud before each test and exposes it as cloud; after the test it is closed and
 * the shared view-model store is cleared.
 */
package com.pelreza.escort_auto.ui.main.service;

import org.junit.rules.ExternalResource;

import cloud.CloudStandIn;

/**
 * The app's cloud on this machine for one test (stubs/cloud). After the test the screens' shared view models, which
 * outlive a test in this process, forget what it answered.
 */
public final class LocalCloud extends ExternalResource {

    public CloudStandIn cloud;

    @Override
    protected void before() {
        cloud = new CloudStandIn().start();
    }

    @Override
    protected void after() {
        cloud.close();
        unnamed.ViewModelsKtKt.getSharedStore().clear();
    }
}
