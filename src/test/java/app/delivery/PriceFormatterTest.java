/*
 * Checks how PriceFormatter reads and writes price text: a comma or the Arabic decimal separator
 * as the decimal point, rounding to two decimals, two-digit output, null for text that is no
 * number or mixes a comma with a point, and the raw text kept when a span cannot be parsed.
 */
package app.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The price parsing that the balances and delivery prices rest on. */
@RunWith(RobolectricTestRunner.class)
public class PriceFormatterTest {

    @Test
    public void parsesCommaAndArabicSeparatorsAndRoundsToTwoDecimals() {
        assertEquals(1.5, PriceFormatter.parsePrice("1,5"), 0.0);
        assertEquals(2.25, PriceFormatter.parsePrice("2٫25"), 0.0);
        // Three decimals round to two, so 3.456 becomes 3.46; a delta of 0.0 asks for that exact
        // double.
        assertEquals(3.46, PriceFormatter.parsePrice("3.456"), 0.0);
        assertEquals("1.50", PriceFormatter.formatPrice(1.5));
        assertNull(PriceFormatter.parsePrice("abc"));
    }

    @Test
    public void keepsTheLeadingZeroOfTheFraction() {
        // The zero after the separator must stay, so 2,05 gives 2.05 and never 2.5.
        assertEquals(2.05, PriceFormatter.parsePrice("2,05"), 0.0);
        assertEquals(2.05, PriceFormatter.parsePrice("2٫05"), 0.0);
        assertEquals("2.05", PriceFormatter.normalizePrice("2,05"));
    }

    @Test
    public void aCommaAndAPointTogetherGiveNull() {
        // With both a comma and a point, either one could be the decimal mark, so both methods
        // give null.
        assertNull(PriceFormatter.parsePrice("1,234.50"));
        assertNull(PriceFormatter.normalizePrice("1,234.50"));
    }

    @Test
    public void textThatIsNoNumberIsShownAsItIs() {
        // The span falls back to the given text when no number can be read from it.
        assertEquals("JD 5", PriceFormatter.formatPriceSpan("JD 5").toString());
    }
}
