/*
 * Single no-argument callback, onAccept, with no rejection method declared here.
 */
package com.braretor.driver.interf;

public interface DriverRegulationListener {
    void onAccept();
}
