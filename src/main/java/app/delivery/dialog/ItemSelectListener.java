package app.delivery.dialog;

/**
 * Receives the row the driver tapped in an ItemListDialog, with its position in the list.
 */
public interface ItemSelectListener {
    /**
     * position is the index in the dialog's list and starts at 0.
     */
    void onItemSelected(String item, int position);
}
