package models;

import com.braretor.driver.fbmodel.Rating;

/**
 * A rating of the driver with the key it is stored under (the rater's id).
 */
public class Review {
    private String key;
    private Rating rating;

    public void setKey(String key) {
        this.key = key;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    public Rating getDetails() {
        return rating;
    }
}
