package app.delivery.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

/**
 * A titled list of text rows; tapping a row closes the dialog and reports that row to the
 * listener, which must be set before show().
 */
public class ItemListDialog {

    private Activity activity;
    private ArrayList<String> items;
    private String title;
    private ItemSelectListener listener;

    public ItemListDialog(Activity activity, ArrayList<String> items, String title) {
        this.activity = activity;
        this.items = items;
        this.title = title;
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        // The rows are copied into an array here. Later, which indexes items, so items must not
        // change while the dialog is open.
        builder.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // listener is read when a row is tapped, not when show() runs. It is still needed
                // by then, because a null listener throws here.
                listener.onItemSelected(items.get(which), which);
            }
        });
        builder.show();
    }
}
