/*
 * Persists the driver's amount as a Double in Paper's default book under driver_amount; reading
 * before any write returns 0.0.
 */
package com.braretor.driver.data_cached;

import io.paperdb.Paper;

public class DataCached {
    public static final String DRIVER_AMOUNT = "driver_amount";

    public static void saveDriverAmount(Double amount) {
        Paper.book().write(DRIVER_AMOUNT, amount);
    }

    public static Double getDriverAmount() {
        return Paper.book().read(DRIVER_AMOUNT, 0.0);
    }
}
