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
        assertEquals(3.46, PriceFormatter.parsePrice("3.456"), 0.0);
        assertEquals("1.50", PriceFormatter.formatPrice(1.5));
        assertNull(PriceFormatter.parsePrice("abc"));
    }
}
