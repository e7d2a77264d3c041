/*
 * Looks up the action bar's home, refresh, my-orders and back images, its title text and its root
 * frame once from an activity, and keeps them in public fields so callers can set listeners and
 * text directly.
 */
package app.delivery;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretor.driver.R;

public class ActionBarViews {

    public ImageView homeImage, refreshImage,myOrdersImage,
            backImage;
    public TextView titleText;
    public FrameLayout rootFrame;

    private Activity activity;

    /**
     * Call this only after the activity has set its content view, or every lookup returns null.
     */
    public ActionBarViews(Activity activity1){

        activity=activity1;

        homeImage=activity.findViewById(R.id.actionBar_img_home);
        refreshImage=activity.findViewById(R.id.actionBar_img_refresh);
        myOrdersImage=activity.findViewById(R.id.actionBar_img_myOrders);
        backImage=activity.findViewById(R.id.actionBar_img_back);
        titleText=activity.findViewById(R.id.actionBar_txt_title);
        rootFrame=activity.findViewById(R.id.actionBar_frame_root);

    }

}
