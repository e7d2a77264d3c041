/*
 * Three separate no-argument callbacks: onAddCall, onRemoveCall and onStopRing.
 */
package com.braretor.driver.interf;

public interface YalaBCallListener {
    void onAddCall();
    void onRemoveCall();
    void onStopRing();
}
