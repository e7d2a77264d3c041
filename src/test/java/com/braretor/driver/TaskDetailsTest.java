/*
 * Tests the task details sheet that the details link of an order row opens. Each test seeds a task
 * t1 with two picks, a menu, stores and a work area, then reads the sheet's text fields and its
 * nested lists of picks, option groups and chosen items. The helpers chain as openSheet, then
 * openDetails, then layOut. layOut is needed because rows of lists filled by later answers only
 * bind after a measure and layout pass. Further cases rebind a recycled pick row by hand, drop the
 * picks, change the extra rate, and recreate the screen to check that the sheet restores its task.
 */
package com.braretor.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.activity.OrderLevelAV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.adapters.PickDetailsAdapter;
import app.delivery.ScreenLauncher;
import app.task.details.TaskDetailsSheet;
import app.ui.itemholders.PickViewHolder;

public class TaskDetailsTest extends AppTest {

    /**
     * Price 10 with a 5 % extra rate and 2 for delivery. Pick p1 (meal m1) names its chosen
     * options by group and item index, grp_0/itm_1 and grp_1/itm_0. Pick p2 (meal m2) has no note,
     * weight or options.
     */
    static final String TASK = "'Task': {'t1': {'customer': 'cu1', 'restaurant': 'r2', 'branch': 'b2',"
            + " 'priceOrder': '10', 'extraRate': '5', 'priceDelivery': '2', 'restaurantPay': '9.5', 'captainPay': '1.75',"
            + " 'numericOrderId': '100234', 'datePlaced': {'_timestamp': 1700000000000},"
            + " 'deliveryLatLng': {'lat': 31.97, 'lng': 35.88},"
            + " 'picks': {'p1': {'mealId': 'm1', 'categoryId': 'k1', 'quantity': 2, 'note': 'no onions', 'weight': '1 kg',"
            + "   'options': {'grp_0': {'itm_1': {'name': 'Cheese'}}, 'grp_1': {'itm_0': {'name': 'Large'}}}},"
            + "  'p2': {'mealId': 'm2', 'categoryId': 'k1', 'quantity': 1}}}}";

    /**
     * Options of m1 are arrays, so in Extras index 0 is Onion and index 1 is Cheese, which matches
     * the indices in TASK. m2 has no description and no options. Work area a1 supplies the branch
     * area name.
     */
    static final String MENU = "'Category': {'r2': {'k1': {'name': {'ar': 'Burgers'}}}},"
            + "'Meal': {'r2': {'k1': {'meals': {"
            + " 'm1': {'name': 'Classic', 'desc': 'Beef', 'options': ["
            + "   {'name': 'Extras', 'items': [{'name': 'Onion', 'price': '0.2'}, {'name': 'Cheese', 'price': '0.5'}]},"
            + "   {'name': 'Size', 'items': [{'name': 'Large', 'price': '1'}]}]},"
            + " 'm2': {'name': 'Fries'}}}}},"
            + "'WorkArea': {'a1': {'area': 'Amman'}}";

    /** Lays the view tree out again, so that lists filled by later answers bind their rows. */
    private static void layOut(View root) {
        // Three passes give answers that arrive during one pass's idle another pass to bind. A
        // width of 1080 with unspecified height lets the list grow to its full content height, so
        // every row gets a holder.
        for (int pass = 0; pass < 3; pass++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            root.layout(0, 0, 1080, root.getMeasuredHeight());
            idle();
        }
    }

    /** Signs Sami in on the data, opens his order list and the details sheet of its task order. */
    private static TaskDetailsSheet openSheet(String json) {
        signInSami();
        data(json);
        return openDetails(OrderJobs.openOrderList());
    }

    /** Taps the details of the order with a task in the list and gives the sheet. */
    private static TaskDetailsSheet openDetails(OrderLevelAV list) {
        RecyclerView orders = list.findViewById(R.id.avOrderLevel_recycler);
        layOut(orders);
        // Assumes that the order carrying the task is at position 0 of the list built from the
        // shared orders.
        orders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemOrderLevel_txt_details).performClick();
        idle();
        return (TaskDetailsSheet) list.getSupportFragmentManager().findFragmentByTag("TaskDetailsSheet");
    }

    @Test
    public void detailsButtonShowsPicksOptionsPricesAndCopiesTheNumericId() {
        // The store fixture is patched so that branch b2 also has an address and work area a1,
        // which the branch address and area fields read.
        TaskDetailsSheet sheet = openSheet("{'database': {" + OrderJobs.APP + ", " + OrderLevelTest.STORES.replace("'b2': {'name': 'Sweifieh'}",
                        "'b2': {'name': 'Sweifieh', 'address': 'Wasfi Al Tal St', 'area': 'a1'}") + ", " + MENU + "},"
                + " 'firestore': {" + OrderLevelTest.ORDERS + ", " + TASK + "}}");
        OrderLevelAV list = (OrderLevelAV) sheet.getActivity();
        View root = sheet.getView();
        layOut(root);

        assertEquals("100234", text(root, R.id.sheetTaskDetails_txt_numericOrderId));
        // 10 raised by the 5 % extra rate, plus the 2 delivery
        assertEquals("10.50", text(root, R.id.sheetTaskDetails_txt_priceOrder));
        assertEquals("2.00", text(root, R.id.sheetTaskDetails_txt_priceDelivery));
        // The total is the raised order price plus delivery, 10.50 + 2.00 = 12.50. Restaurant pay
        // and dues are shown as stored but padded to two decimals, so 9.5 becomes 9.50.
        assertEquals("12.50", text(root, R.id.sheetTaskDetails_txt_total));
        assertEquals("9.50", text(root, R.id.sheetTaskDetails_txt_restaurantPay));
        assertEquals("1.75", text(root, R.id.sheetTaskDetails_txt_dues));
        // TASK holds no phone numbers, so both phones come from the shared order and store
        // fixtures.
        assertEquals("0790000001", text(root, R.id.sheetTaskDetails_txt_customerPhone));
        assertEquals("Sweifieh", text(root, R.id.sheetTaskDetails_txt_branchName));
        assertEquals("Wasfi Al Tal St", text(root, R.id.sheetTaskDetails_txt_branchAddress));
        assertEquals("Amman", text(root, R.id.sheetTaskDetails_txt_branchArea));
        assertEquals("Burger Bay", text(root, R.id.sheetTaskDetails_txt_restaurantName));
        assertEquals("065000002", text(root, R.id.sheetTaskDetails_txt_restaurantPhone));

        RecyclerView picks = root.findViewById(R.id.sheetTaskDetails_recycler_items);
        assertEquals(2, picks.getAdapter().getItemCount());
        // Relies on p1 binding at position 0 and p2 at position 1.
        View classic = picks.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Burgers", text(classic, R.id.itemPickDetails_txt_category));
        assertEquals("Classic", text(classic, R.id.itemPickDetails_txt_meal));
        assertEquals("Beef", text(classic, R.id.itemPickDetails_txt_desc));
        assertEquals("2", text(classic, R.id.itemPickDetails_txt_quantity));
        assertEquals("no onions", text(classic, R.id.itemPickDetails_txt_notes));
        assertEquals("1 kg", text(classic, R.id.itemPickDetails_txt_weight));
        RecyclerView groups = classic.findViewById(R.id.itemPickDetails_recycler_options);
        assertEquals(2, groups.getAdapter().getItemCount());
        String chosen = "";
        // Each group row holds its own list of chosen items. Only the first item of each group is
        // read, which is enough because every group in TASK has one choice.
        for (int g = 0; g < 2; g++) {
            View group = groups.findViewHolderForAdapterPosition(g).itemView;
            RecyclerView items = group.findViewById(R.id.itemOption_recycler);
            chosen += text(group, R.id.itemOption_txt_group) + ":"
                    + text(items.findViewHolderForAdapterPosition(0).itemView, R.id.itemSelection_txt_name) + ";";
        }
        // group "0" is Extras with its item "1" (Cheese), group "1" is Size with its item "0" (Large)
        assertEquals(true, chosen.equals("Extras:Cheese;Size:Large;") || chosen.equals("Size:Large;Extras:Cheese;"));
        View fries = picks.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Fries", text(fries, R.id.itemPickDetails_txt_meal));
        // A pick without a note shows the not_found string, and a pick without weight or options
        // hides those parts.
        assertEquals(list.getString(R.string.not_found), text(fries, R.id.itemPickDetails_txt_notes));
        assertEquals(View.GONE, fries.findViewById(R.id.itemPickDetails_lin_weight).getVisibility());
        assertEquals(View.GONE, fries.findViewById(R.id.itemPickDetails_txt_options).getVisibility());

        // Copying puts the numeric ID into the first item of the primary clip and confirms with a
        // toast.
        root.findViewById(R.id.sheetTaskDetails_img_copyNumericOrderId).performClick();
        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("100234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(list.getString(R.string.copied_successfully), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the details sheet of the task order and returns its list of picks, laid out. */
    private static RecyclerView openPicks(String task) {
        // Uses the unpatched stores, so branch address and area stay unset; callers only look at
        // the picks.
        View root = openSheet("{'database': {" + OrderJobs.APP + ", " + OrderLevelTest.STORES + ", " + MENU + "},"
                + " 'firestore': {" + OrderLevelTest.ORDERS + ", " + task + "}}").getView();
        layOut(root);
        return root.findViewById(R.id.sheetTaskDetails_recycler_items);
    }

    @Test
    public void aRowRecycledFromAMealWithoutOptionsShowsTheChosenOptions() {
        RecyclerView picks = openPicks(TASK);
        // Row 1 is p2 (Fries). Binding its holder to position 0 reuses it for p1 (Classic), as
        // RecyclerView does when it recycles a row.
        PickViewHolder fries = (PickViewHolder) picks.findViewHolderForAdapterPosition(1);
        ((PickDetailsAdapter) picks.getAdapter()).onBindViewHolder(fries, 0);
        // Once the menu answers arrive, the reused row must show Classic with the options label
        // visible instead of keeping the hidden state it had for Fries.
        idle();
        assertEquals("Classic", text(fries.itemView, R.id.itemPickDetails_txt_meal));
        assertEquals(View.VISIBLE, fries.itemView.findViewById(R.id.itemPickDetails_txt_options).getVisibility());
    }

    @Test
    public void aRowRecycledBeforeTheMealAnswerKeepsItsOwnPick() {
        RecyclerView picks = openPicks(TASK);
        PickViewHolder fries = (PickViewHolder) picks.findViewHolderForAdapterPosition(1);
        // A quick scroll binds the row to Classic and back to Fries before the answers arrive.
        ((PickDetailsAdapter) picks.getAdapter()).onBindViewHolder(fries, 0);
        ((PickDetailsAdapter) picks.getAdapter()).onBindViewHolder(fries, 1);
        // After idle delivers the answers, only those for the latest bind (Fries) may touch the
        // row. So the description stays empty and no options adapter is set, even though Classic's
        // answers also came back.
        idle();
        assertEquals("Fries", text(fries.itemView, R.id.itemPickDetails_txt_meal));
        assertEquals("", text(fries.itemView, R.id.itemPickDetails_txt_desc));
        assertNull(((RecyclerView) fries.itemView.findViewById(R.id.itemPickDetails_recycler_options)).getAdapter());
    }

    @Test
    public void aPickOrderedWithoutOptionsOfAMealWithOptionsShowsNoOptions() {
        // Pointing p2 at m1 gives a pick of a meal that has options but no chosen options in the
        // pick itself.
        RecyclerView picks = openPicks(TASK.replace("'p2': {'mealId': 'm2'", "'p2': {'mealId': 'm1'"));
        View plain = picks.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Classic", text(plain, R.id.itemPickDetails_txt_meal));
        assertEquals(View.GONE, plain.findViewById(R.id.itemPickDetails_txt_options).getVisibility());
        assertNull(((RecyclerView) plain.findViewById(R.id.itemPickDetails_recycler_options)).getAdapter());
    }

    @Test
    public void aTaskWithoutPicksFillsNothing() {
        // This task has no picks. The expected outcome is the onFailure toast with no field
        // filled, not even the numeric ID that the task does carry.
        TaskDetailsSheet sheet = openSheet("{'database': {" + OrderJobs.APP + ", " + OrderLevelTest.STORES + "}, 'firestore': {" + OrderLevelTest.ORDERS
                + ", 'Task': {'t1': {'customer': 'cu1', 'restaurant': 'r2', 'numericOrderId': '100234', 'priceOrder': '10'}}}}");
        OrderLevelAV list = (OrderLevelAV) sheet.getActivity();
        View root = sheet.getView();

        assertEquals(list.getString(R.string.onFailure), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(root, R.id.sheetTaskDetails_txt_numericOrderId));
        assertNull(((RecyclerView) root.findViewById(R.id.sheetTaskDetails_recycler_items)).getAdapter());
    }

    @Test
    public void aTaskWithoutOrWithADecimalExtraRateShowsItsPrices() {
        // Without extraRate the order price stays at 10.00 and the total is 10 + 2 = 12.00.
        View root = openSheet("{'database': {" + OrderJobs.APP + ", " + OrderLevelTest.STORES + ", " + MENU + "},"
                + " 'firestore': {" + OrderLevelTest.ORDERS + ", " + TASK.replace("'extraRate': '5', ", "") + "}}").getView();
        assertEquals("10.00", text(root, R.id.sheetTaskDetails_txt_priceOrder));
        assertEquals("12.00", text(root, R.id.sheetTaskDetails_txt_total));
        assertEquals("1.75", text(root, R.id.sheetTaskDetails_txt_dues));

        // Reseeds and reopens the list from scratch. With the decimal rate, the total is 10.25 + 2
        // = 12.25.
        data("{'database': {" + OrderJobs.APP + ", " + OrderLevelTest.STORES + ", " + MENU + "},"
                + " 'firestore': {" + OrderLevelTest.ORDERS + ", " + TASK.replace("'extraRate': '5'", "'extraRate': '2.5'") + "}}");
        root = openDetails(OrderJobs.openOrderList()).getView();
        // 10 raised by the 2.5 % extra rate
        assertEquals("10.25", text(root, R.id.sheetTaskDetails_txt_priceOrder));
        assertEquals("12.25", text(root, R.id.sheetTaskDetails_txt_total));
    }

    @Test
    public void theSheetShowsItsTaskAgainAfterTheScreenIsRecreated() {
        signInSami();
        data("{'database': {" + OrderJobs.APP + ", " + OrderLevelTest.STORES + ", " + MENU + "},"
                + " 'firestore': {" + OrderLevelTest.ORDERS + ", " + TASK + "}}");
        // Goes through ScreenLauncher.startOrderLevel so that OrderLevelAV is built from the
        // intent the app itself produces, which recreate then reuses.
        ScreenLauncher.startOrderLevel(app(), true);
        ActivityController<OrderLevelAV> screen = Robolectric.buildActivity(OrderLevelAV.class, nextStarted()).setup();
        idle();
        openDetails(screen.get());

        // recreate destroys and rebuilds the activity. The sheet must come back under the same tag
        // and load its task again, including the raised price and the restaurant name.
        screen.recreate();
        idle();
        View root = screen.get().getSupportFragmentManager().findFragmentByTag("TaskDetailsSheet").getView();
        layOut(root);
        assertEquals("100234", text(root, R.id.sheetTaskDetails_txt_numericOrderId));
        assertEquals("10.50", text(root, R.id.sheetTaskDetails_txt_priceOrder));
        assertEquals("Burger Bay", text(root, R.id.sheetTaskDetails_txt_restaurantName));
    }
}
