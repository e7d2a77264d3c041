/*
 * Holds a text in Arabic and English and picks one for display through Mtd.getName, falling back
 * to the Arabic text when that call gives an empty string.
 */
package com.braretor.driver.fbmodel;

import android.content.Context;

import com.braretor.driver.global.Mtd;

import org.json.JSONObject;

public class Localizable {
    public String ar;
    public String en;

    public Localizable (){

    }

    public Localizable(String ar, String en) {
        this.ar=ar;
        this.en=en;
    }

    /**
     * Reads each language on its own with toString, so non-string values are kept as their text
     * and a missing key leaves only that field null.
     */
    public Localizable(JSONObject jsonObject){
        try {
            this.en=jsonObject.get("en").toString();
        }catch(Exception e){

        }
        try{
            this.ar=jsonObject.get("ar").toString();
        }catch(Exception e){

        }
    }
    public String getAr() {
        return ar;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String localized(Context context){
        return Mtd.getName(Localizable.this,context).isEmpty()? getAr():Mtd.getName(Localizable.this,context);
    }


}
