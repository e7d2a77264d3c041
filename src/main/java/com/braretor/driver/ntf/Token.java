/*
 * Describes a device messaging token with its area and category, and builds the map written for
 * it, stamped with a server-side time.
 */
package com.braretor.driver.ntf;

import android.text.TextUtils;

import com.google.firebase.firestore.FieldValue;
import com.braretor.driver.utils.Auth;

import java.util.HashMap;
import java.util.Map;

public class Token {
    public String token;
    public String areaId;

    public String category;

    public Token() {
    }

    public Token(String token, String areaId, String category) {
        this.token = token;
        this.areaId = areaId;
        this.category = category;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Enum names are used as the map keys, so renaming a constant renames the stored field; date
     * has no matching field in this class.
     */
    public enum Keys {
        token,
        areaId,
        date,
        category
    }

    /**
     * Always stores the token and a server timestamp; area and category are added only when the
     * current user has non-empty values. Auth.getCurrentUser() must return a user, since it is
     * dereferenced without a check.
     */
    static public Map<String, Object> newOne(String token) {
        Map<String, Object> map = new HashMap<>();
        map.put(Keys.token.name(), token);
        if (!TextUtils.isEmpty(Auth.getCurrentUser().getArea()))
            map.put(Keys.areaId.name(), Auth.getCurrentUser().getArea());
        if (!TextUtils.isEmpty(Auth.getCurrentUser().getCategory()))
            map.put(Keys.category.name(), Auth.getCurrentUser().getCategory());
        map.put(Keys.date.name(), FieldValue.serverTimestamp());
        return map;
    }
}
