package app.delivery;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
         * Span to set baseline offset.
 * You can increase or decrease offset with setting proper shiftRatio.
 */
public class BaselineShiftSpan extends MetricAffectingSpan {

    double shiftRatio = 0.5;

    /**
     * Ascent is negative, so a positive shiftRatio raises the text. With ascent -20 px and ratio
     * 0.5 the baseline moves up 10 px. Measure applies the same shift so that layout matches
     * drawing.
     */
    public void updateDrawState(TextPaint tp) {
        tp.baselineShift += (int) (tp.ascent() * shiftRatio);
    }

    public void updateMeasureState(TextPaint tp) {
        tp.baselineShift += (int) (tp.ascent() * shiftRatio);
    }
}
