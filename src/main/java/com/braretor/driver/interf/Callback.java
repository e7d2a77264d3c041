/*
 * Callback delivering a string-keyed map on success, or a reason string.
 */
package com.braretor.driver.interf;

import java.util.Map;

public interface Callback {
    void onSuccess(Map<String, Object> map_data);
    void onFailure(String reason);
}
