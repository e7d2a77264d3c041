/*
 * Looks up the back image and the title text of a simple action bar in an activity's content, and
 * keeps them in public fields for the caller to use.
 */
package com.braretor.driver.viewholder;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretor.driver.R;

public class ActionBarSimpleVH {

    public ImageView mImgBack;
    public TextView mTxtTitle;

    public ActionBarSimpleVH(Activity activity) {

        mImgBack = activity.findViewById(R.id.ltActionBarSimple_img_back);
        mTxtTitle = activity.findViewById(R.id.ltActionBarSimple_txt_title);

    }
}
