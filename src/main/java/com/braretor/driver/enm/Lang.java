/*
 * Language choices, English and Arabic, as two enum constants.
 */
package com.braretor.driver.enm;

public enum Lang {
    en, ar
}
