/*
 * Converts prices between Double values, loosely formatted strings and display text, always with
 * two decimals in the US locale. The first three methods split the text at an Arabic decimal
 * separator or a comma, parse the integer part with a US NumberFormat, reattach the fraction after
 * a dot and round with %.2f; any exception makes them return null. formatPlainPrice parses without
 * splitting. formatPriceSpan builds on it to render a JD-prefixed amount with grouping and a
 * styled prefix.
 */
package app.delivery;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import app.driver.util.DriverUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class PriceFormatter {

    /**
     * A Double normally converts to text with a dot, so it usually reaches the plain branch: 12.5
     * gives "12.5", which parses to 12.5 and formats as "12.50". A null price becomes "null",
     * fails to parse and returns null.
     */
    public static String formatPrice(Double price) {
        String oldPrice = "" + price;
        String newPrice;
        Locale locale = Locale.US;
        NumberFormat format = NumberFormat.getInstance(locale);
        try {
            // Arabic decimal separator
            if (oldPrice.contains("٫")) {
                // The part before the separator is parsed as the whole number and the part after
                // it as the fraction. For example, "12,5" gives left "12" and right "5", then
                // "12.5", then "12.50".
                String right = oldPrice.split("٫")[1];
                String left = oldPrice.split("٫")[0];
                String leftPrice = "" + format.parse(left.trim());
                newPrice = leftPrice;
                if (!TextUtils.isEmpty(right)) {
                    // Here the fraction is itself parsed as a number, unlike in parsePrice and
                    // normalizePrice.
                    newPrice += "." + format.parse(right.trim());
                }
            } else if (oldPrice.contains(",")) {
                String right = oldPrice.split(",")[1];
                String left = oldPrice.split(",")[0];
                String leftPrice = "" + format.parse(left.trim());
                newPrice = leftPrice;
                if (!TextUtils.isEmpty(right)) {
                    newPrice += "." + format.parse(right.trim());
                }
            } else {
                // NumberFormat.parse reads from the start of the text and stops at the first
                // character it cannot use.
                newPrice = format.parse(oldPrice).toString();
            }
        } catch (Exception e1) {
            return null;
        }
        return String.format(locale, "%.2f", Double.parseDouble(newPrice));
    }

    /**
     * Uses the same split as formatPrice, but the fraction is only passed through toLatinDigits
     * rather than parsed. For example, "3٫75" becomes "3.75", then 3.75. The value is rounded
     * through a %.2f string and back to a Double. Null input throws inside the try and returns
     * null.
     */
    public static Double parsePrice(String oldPrice) {
        String newPrice;
        Locale locale = Locale.US;
        NumberFormat format = NumberFormat.getInstance(locale);
        try {
            if (oldPrice.contains("٫")) {
                String right = oldPrice.split("٫")[1];
                String left = oldPrice.split("٫")[0];
                String leftPrice = "" + format.parse(left.trim());
                newPrice = leftPrice;
                if (!TextUtils.isEmpty(right)) {
                    newPrice += "." + DriverUtils.toLatinDigits(right.trim());
                }
            } else if (oldPrice.contains(",")) {
                String right = oldPrice.split(",")[1];
                String left = oldPrice.split(",")[0];
                String leftPrice = "" + format.parse(left.trim());
                newPrice = leftPrice;
                if (!TextUtils.isEmpty(right)) {
                    newPrice += "." + DriverUtils.toLatinDigits(right.trim());
                }
            } else {
                newPrice = format.parse(oldPrice).toString();
            }
            // Formatting and re-parsing rounds to two places, so "2.345" yields 2.35 with the
            // formatter's rounding mode.
            return Double.parseDouble(String.format(locale, "%.2f", Double.parseDouble(newPrice)));
        } catch (Exception e1) {
            return null;
        }
    }

    /**
     * Same parsing as parsePrice but returns the two-decimal string, so "7,5" gives "7.50"; the
     * result always uses a dot because the locale is fixed.
     */
    public static String normalizePrice(String oldPrice) {
        String newPrice;
        Locale locale = Locale.US;
        NumberFormat format = NumberFormat.getInstance(locale);
        try {
            if (oldPrice.contains("٫")) {
                String right = oldPrice.split("٫")[1];
                String left = oldPrice.split("٫")[0];
                String leftPrice = "" + format.parse(left.trim());
                newPrice = leftPrice;
                if (!TextUtils.isEmpty(right)) {
                    newPrice += "." + DriverUtils.toLatinDigits(right.trim());
                }
            } else if (oldPrice.contains(",")) {
                String right = oldPrice.split(",")[1];
                String left = oldPrice.split(",")[0];
                String leftPrice = "" + format.parse(left.trim());
                newPrice = leftPrice;
                if (!TextUtils.isEmpty(right)) {
                    newPrice += "." + DriverUtils.toLatinDigits(right.trim());
                }
            } else {
                newPrice = format.parse(oldPrice).toString();
            }
            return String.format(locale, "%.2f", Double.parseDouble(newPrice));
        } catch (Exception e1) {
            return null;
        }
    }

    /**
     * No separator handling: "1234.5" gives "1234.50", and since parsing stops at the first
     * unusable character, "12abc" gives "12.00". Only ParseException is caught here.
     */
    public static String formatPlainPrice(String oldPrice) {
        String newPrice;
        Locale locale = Locale.US;
        NumberFormat format = NumberFormat.getInstance(locale);
        try {
            newPrice = format.parse(oldPrice).toString();
        } catch (ParseException e1) {
            return null;
        }
        return String.format(locale, "%.2f", Double.parseDouble(newPrice));
    }

    public static SpannableStringBuilder formatPriceSpan(String oldPrice) {
        // An empty or null input is displayed as zero.
        String price = TextUtils.isEmpty(oldPrice) ? "0.00" : oldPrice;
        price = formatPlainPrice(price);
        // Text that is no number is shown as it is.
        if (price == null) {
            return new SpannableStringBuilder(oldPrice);
        }
        // formatPlainPrice always returns digits, a dot and two decimals, so the split yields
        // exactly two parts.
        String[] parts = price.split("\\.");
        // %,d uses the device's default locale for its digits and grouping separator, e.g. 1234
        // becomes "1,234" in US-style locales; toLatinDigits below normalises the digits.
        parts[0] = String.format("%,d", Long.parseLong(parts[0]));
        price = "JD" + parts[0] + "." + parts[1];
        price = DriverUtils.toLatinDigits(price);
        SpannableStringBuilder sslb = new SpannableStringBuilder(price);
        // Currency prefix is drawn smaller and shifted
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
        // The end index 2 assumes the prefix is exactly two characters; changing the prefix means
        // changing both prefix spans.
        sslb.setSpan(sizeSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        BaselineShiftSpan shiftSpan = new BaselineShiftSpan();
        sslb.setSpan(shiftSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan(1.0f);
        // Covers the last three characters, the dot and two decimals; a factor of 1.0 leaves their
        // size unchanged.
        sslb.setSpan(sizeSpan2, sslb.length() - 3, sslb.length(), 0);
        return sslb;
    }
}
