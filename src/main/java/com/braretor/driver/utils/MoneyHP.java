/*
 * Converts money amounts between text and numbers with two decimal places, and builds a styled
 * display string. The parsing methods accept ٫, or a lone comma, as the decimal separator by
 * rewriting it to a dot before parsing with a US-locale NumberFormat. Any other text is parsed as
 * US-formatted, where a comma groups thousands. Every converter rounds through "%.2f" and returns
 * null when parsing throws. ui builds on toString and then passes its text through
 * Mtd.arabicToEnglishNumber.
 */
package com.braretor.driver.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import com.braretor.driver.global.Mtd;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class MoneyHP {

    /**
     * Fallback amount that ui substitutes for null or empty input.
     */
    public static String _0_string="0.00";
    public static final double _0_num   =0d;

    /**
     * Returns the amount as a Double rounded to two decimals, or null on any exception. That
     * includes null input, since the contains check runs inside the try. A separator with nothing
     * after it, as in "5,", leaves split with a single part, so index 1 throws and the result is
     * null.
     */
    public static Double strToNum(String money){

        String inStr=money;
        String num="";
        // Under Locale.US the dot is the decimal point and the comma groups thousands, so
        // "1,234.56" parses to 1234.56. Parsing stops at the first character it cannot use, so
        // "12abc" gives 12.
        NumberFormat nf_in = NumberFormat.getInstance(Locale.US);

        try {
            if (money.contains("٫")) {
                String frct = inStr.split("٫")[1];
                num=""+nf_in.parse(inStr.split("٫")[0].trim());

                if(!TextUtils.isEmpty(frct)){
                    // The fraction is parsed after a decimal point, so its leading zeros stay:
                    // "5,05" becomes 5.05.
                    num=""+nf_in.parse(inStr.split("٫")[0].trim()+"."+frct.trim());
                }
            }else if (money.contains(",") && !money.contains(".")) {
                // With a dot present the comma is grouping, as in "1,234.56", which the last
                // branch parses.
                String frct = inStr.split(",")[1];
                num=""+nf_in.parse(inStr.split(",")[0].trim());

                if(!TextUtils.isEmpty(frct)){
                    num=""+nf_in.parse(inStr.split(",")[0].trim()+"."+frct.trim());
                }
            } else {

                num=nf_in.parse(inStr).toString();
            }
        } catch (Exception e) {
            return null;
        }

        // Rounds by formatting to two decimals and parsing back: 1.236 becomes "1.24" and then
        // 1.24. A parse result that is a Long, as with "7", is read as 7.0 first.
        return Double.parseDouble(String.format(Locale.US, "%.2f", Double.parseDouble(num)));
    }

    /**
     * Formats a Double through its default text, which uses a dot, so it normally reaches the last
     * branch: 12.5 gives "12.5", parses to 12.5 and is formatted as "12.50". Null becomes "null",
     * whose parse fails, so the result is null.
     */
    public static String doubleToString(Double money){

        String inStr=money+"";
        String num="";
        NumberFormat nf_in = NumberFormat.getInstance(Locale.US);

        try {
            if (inStr.contains("٫")) {
                String frct = inStr.split("٫")[1];
                num=""+nf_in.parse(inStr.split("٫")[0].trim());

                if(!TextUtils.isEmpty(frct)){
                    num=num+"."+nf_in.parse(frct.trim());
                }
            }else if (inStr.contains(",")) {
                String frct = inStr.split(",")[1];
                num=""+nf_in.parse(inStr.split(",")[0].trim());

                if(!TextUtils.isEmpty(frct)){
                    num=num+"."+nf_in.parse(frct.trim());
                }
            } else {

                num=nf_in.parse(inStr).toString();
            }
        } catch (Exception e) {
            return null;
        }

        return String.format(Locale.US, "%.2f", Double.parseDouble(num));
    }

    /**
     * Same steps as doubleToString for a Float, working on the float's own text: 0.1f becomes
     * "0.1" and then "0.10".
     */
    public static String floatToString(Float f){

        String inStr=f+"";
        String num="";
        NumberFormat nf_in = NumberFormat.getInstance(Locale.US);

        try {
            if (inStr.contains("٫")) {
                String frct = inStr.split("٫")[1];
                num=""+nf_in.parse(inStr.split("٫")[0].trim());

                if(!TextUtils.isEmpty(frct)){
                    num=num+"."+nf_in.parse(frct.trim());
                }
            }else if (inStr.contains(",")) {
                String frct = inStr.split(",")[1];
                num=""+nf_in.parse(inStr.split(",")[0].trim());

                if(!TextUtils.isEmpty(frct)){
                    num=num+"."+nf_in.parse(frct.trim());
                }
            } else {

                num=nf_in.parse(inStr).toString();
            }
        } catch (Exception e) {
            return null;
        }

        return String.format(Locale.US, "%.2f", Double.parseDouble(num));
    }

    /**
     * String-returning counterpart of strToNum with the same separator rules. "3٫5" and "3,5" both
     * give "3.50", while "1,234.5" keeps its comma as grouping and gives "1234.50".
     */
    public static String strToStr(String s){

        String inStr=s;
        String num="";
        NumberFormat nf_in = NumberFormat.getInstance(Locale.US);

        try {
            if (inStr.contains("٫")) {
                String frct = inStr.split("٫")[1];
                num=""+nf_in.parse(inStr.split("٫")[0].trim());

                if(!TextUtils.isEmpty(frct)){
                    num=""+nf_in.parse(inStr.split("٫")[0].trim()+"."+frct.trim());
                }
            }else if (inStr.contains(",") && !inStr.contains(".")) {
                String frct = inStr.split(",")[1];
                num=""+nf_in.parse(inStr.split(",")[0].trim());

                if(!TextUtils.isEmpty(frct)){
                    num=""+nf_in.parse(inStr.split(",")[0].trim()+"."+frct.trim());
                }
            } else {

                num=nf_in.parse(inStr).toString();
            }
        } catch (Exception e) {
            return null;
        }

        return String.format(Locale.US, "%.2f", Double.parseDouble(num));
    }

    /**
     * Parses US-formatted text with no separator rewriting. "1,234.5" gives "1234.50", but "3,5"
     * is read as grouped digits and gives "35.00". Returns null on ParseException.
     */
    public static String toString(String money){

        NumberFormat nf_in = NumberFormat.getInstance(Locale.US);

        String num="";
        try {
            num=nf_in.parse(money).toString();
        } catch (ParseException e) {
            return null;
        }

        return String.format(Locale.US, "%.2f", Double.parseDouble(num));
    }

    /**
     * Builds the display text in three steps: toString normalizes the amount, the integer part
     * gets comma grouping, and JD is prefixed. For example, "1234.5" becomes "JD1,234.50". The
     * input must parse, because a null from toString makes the split throw.
     */
    public static SpannableStringBuilder ui(String money){

        if(TextUtils.isEmpty(money)){
            money=MoneyHP._0_string;
        }

        String frmt_str=MoneyHP.toString(money);

        // A non-null result of toString is "%.2f" text under Locale.US, so it holds one dot and
        // splits into exactly two parts.
        String[] parts = frmt_str.split("\\.");
        // parts[1] holds the digits after the decimal point
        parts[0]= String.format(Locale.US, "%,d", Long.parseLong(parts[0]));

        money="JD"+parts[0] + "." + parts[1];

        // Grouping via %,d uses Locale.US, so it is a comma; any non-Latin digits are converted
        // back.
        money=Mtd.arabicToEnglishNumber(money);

        SpannableStringBuilder str = new SpannableStringBuilder(money);
        // Indices 0 to 2 cover the two-letter JD prefix, which is shrunk to 60% and given the
        // custom character span. The last three characters get a 1f span that leaves their size
        // unchanged; in the "JD1,234.50" example these are ".50".
        str.setSpan(new RelativeSizeSpan(0.6f) ,0,2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new CustomCharacterSpanHP(),0,2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new RelativeSizeSpan(1f) , str.length() -3, str.length(), 0);
        return str;
    }
}
