/*
 * Three outcomes: a double value, a failure message, or empty.
 */
package com.braretor.driver.interf;

public interface IFaceDouble {
    void onSuccess(double price);
    void onFailure(String message);
    void onEmpty();
}
