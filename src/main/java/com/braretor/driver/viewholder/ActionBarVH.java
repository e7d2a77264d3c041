/*
 * Finds each view of an action bar in an activity's content once, at construction, and exposes the
 * views as public fields, so callers can set icons, titles and listeners without looking the views
 * up again.
 */
package com.braretor.driver.viewholder;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretor.driver.R;

public class ActionBarVH {

    private Activity mActivity;
    public FrameLayout mRoot;
    public ImageView mImgHome, mImgRefresh, mImgBack,mImgMyOrders;
    public TextView mTxtTitle;

    /**
     * The activity must already have a content view that includes the action bar ids; any id the
     * lookup cannot find leaves its field null.
     */
    public ActionBarVH(Activity mActivity) {
        this.mActivity = mActivity;
        mImgHome = mActivity.findViewById(R.id.actionBar_img_home);
        mImgRefresh = this.mActivity.findViewById(R.id.actionBar_img_refresh);
        mImgMyOrders = this.mActivity.findViewById(R.id.actionBar_img_myOrders);
        mImgBack = this.mActivity.findViewById(R.id.actionBar_img_back);
        mTxtTitle = this.mActivity.findViewById(R.id.actionBar_txt_title);
        mRoot = this.mActivity.findViewById(R.id.actionBar_frame_root);
    }
}
