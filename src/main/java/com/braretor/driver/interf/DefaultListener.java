/*
 * Single no-argument callback method, called without data or any result.
 */
package com.braretor.driver.interf;

public interface DefaultListener {
    void onListener();
}
