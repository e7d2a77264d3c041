/*
 * One no-argument callback signalling completion, taking no parameters.
 */
package com.braretor.driver.interf;

public interface BuyerRegionListener {
    void onCompletedListener();
}
