package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

/**
 * One entry of the work guide, read from Guide/driver/<guideId>. The avatar is an image URL.
 */
@Keep
public class Guide {
    /**
     * Null when the record has no avatar, so loading the image must allow a missing URL.
     */
    public String avatar;
    public String title;
    public String message;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public Guide() {
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
