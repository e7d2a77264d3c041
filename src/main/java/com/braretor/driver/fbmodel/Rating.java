package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

/**
 * One rating of a driver from User_Rating/<driverId>/<raterId>.
 */
@Keep
public class Rating {
    /**
     * The stars as text, e.g. "4.5".
     */
    public String stars;
    /**
     * Null when the rater left no comment.
     */
    public String comment;
    /**
     * The time of the rating in milliseconds.
     */
    public long date;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public Rating() {
    }

    public String getStars() {
        return stars;
    }

    public String getComment() {
        return comment;
    }

    /**
     * 0 when the record holds no date, which is the epoch if formatted.
     */
    public long getDate() {
        return date;
    }
}
