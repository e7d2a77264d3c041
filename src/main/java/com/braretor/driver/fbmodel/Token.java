/*
 * Pairs a token string with an area string in a plain record; both stay null after the empty
 * constructor until set.
 */
package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

@Keep
public class Token {
    public String token;
    public String area;

    public Token() {
    }

    public Token(String token, String area) {
        this.token = token;
        this.area = area;
    }

    public String getArea() {
        return area;
    }

    public String getToken() {
        return token;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
