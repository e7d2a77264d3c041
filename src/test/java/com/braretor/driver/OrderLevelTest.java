/*
 * Checks the order list screen that OrderJobs.openOrderList starts the way the program does. Each
 * test signs in, then writes app settings and stores to the realtime database and orders and tasks
 * to firestore. Tests read the bound rows, click their buttons and check the intents and fragments
 * they produce. Others rebind rows out of order, show an empty list, and check that back, refresh
 * and six broadcasts restart the screen. row lays the list out at a fixed size so that every row
 * has a holder to inspect.
 */
package com.braretor.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braretor.driver.activity.OrderLevelAV;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import app.adapters.OrderAdapter;
import app.ui.itemholders.OrderViewHolder;

public class OrderLevelTest extends AppTest {

    /**
     * Four orders: o1 and o2 are shipping orders of driver d1, o3 is completed, and o4 belongs to
     * d2. Only o2 has a task (t1) and status "1", and only o1 has a buyer region. o2 starts later
     * than o1.
     */
    static final String ORDERS = "'Order': {"
            + "'o1': {'driverId': 'd1', 'storeId': 'r1', 'branchId': 'b1', 'status': '0', 'level': 'shipping',"
            + " 'storeLatLng': {'lat': 31.95, 'lng': 35.91}, 'buyerRegionId': 'g1', 'orderValue': '12.5',"
            + " 'extraData': {'customerName': 'Ahmad'}, 'startTime': {'_timestamp': 1700000000000}},"
            + "'o2': {'driverId': 'd1', 'storeId': 'r2', 'branchId': 'b2', 'status': '1', 'level': 'shipping', 'task': 't1',"
            + " 'storeLatLng': {'lat': 31.96, 'lng': 35.86}, 'orderValue': '1234.5',"
            + " 'extraData': {'customerName': 'Lina'}, 'startTime': {'_timestamp': 1700000600000}},"
            + "'o3': {'driverId': 'd1', 'storeId': 'r1', 'status': '1', 'level': 'completed',"
            + " 'storeLatLng': {'lat': 31.95, 'lng': 35.91}, 'startTime': {'_timestamp': 1700000900000}},"
            + "'o4': {'driverId': 'd2', 'storeId': 'r1', 'status': '0', 'level': 'shipping',"
            + " 'storeLatLng': {'lat': 31.95, 'lng': 35.91}, 'startTime': {'_timestamp': 1700000900000}}}";

    /**
     * Branches are keyed by restaurant, then by branch. The customer phone is padded with spaces,
     * and the call test expects it trimmed.
     */
    static final String STORES = "'Restaurant': {'r1': {'name': 'Falafel House', 'phone': '065000001'},"
            + " 'r2': {'name': 'Burger Bay', 'phone': '065000002'}},"
            + "'Branch': {'r1': {'b1': {'name': 'Abdoun'}}, 'r2': {'b2': {'name': 'Sweifieh'}}},"
            + "'BuyerRegion': {'g1': {'name': 'Jabal Amman'}},"
            + "'Customer': {'cu1': {'phone': ' 0790000001 '}}";

    private static View row(OrderLevelAV list, int position) {
        RecyclerView recycler = list.findViewById(R.id.avOrderLevel_recycler);
        // findViewHolderForAdapterPosition only finds rows that are laid out, so the recycler is
        // measured and laid out at 1080 by 4000 px, enough room for both rows.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheDriversShippingOrdersNewestFirst() {
        signInSami();
        data("{'database': {" + OrderJobs.APP + ", " + STORES + "}, 'firestore': {" + ORDERS + ", 'Task': {'t1': {'customer': 'cu1'}}}}");
        OrderLevelAV list = OrderJobs.openOrderList();

        RecyclerView recycler = list.findViewById(R.id.avOrderLevel_recycler);
        // Of the four orders only o1 and o2 remain: o3 is completed and o4 belongs to d2.
        assertEquals(2, recycler.getAdapter().getItemCount());
        View newest = row(list, 0);
        // o2 started later, so newest first puts it at position 0.
        assertEquals("Burger Bay", text(newest, R.id.itemOrderLevel_txt_restaurant));
        assertEquals("Sweifieh", text(newest, R.id.itemOrderLevel_txt_branch));
        // "1234.5" is shown with a grouping comma and two decimals after the JD prefix:
        // JD1,234.50.
        assertEquals("JD1,234.50", text(newest, R.id.itemOrderLevel_txt_orderValue));
        assertEquals("Lina", text(newest, R.id.itemOrderLevel_txt_customerName));
        // o2 has no buyerRegionId, so its region line is hidden.
        assertEquals(View.GONE, newest.findViewById(R.id.itemOrderLevel_lin_buyerRegion).getVisibility());
        View older = row(list, 1);
        assertEquals("Falafel House", text(older, R.id.itemOrderLevel_txt_restaurant));
        assertEquals("Abdoun", text(older, R.id.itemOrderLevel_txt_branch));
        // o1's buyerRegionId g1 resolves to the region name through BuyerRegion.
        assertEquals("Jabal Amman", text(older, R.id.itemOrderLevel_txt_buyerRegion));
        assertEquals(View.VISIBLE, older.findViewById(R.id.itemOrderLevel_lin_buyerRegion).getVisibility());
        assertEquals("JD12.50", text(older, R.id.itemOrderLevel_txt_orderValue));
        assertEquals("Ahmad", text(older, R.id.itemOrderLevel_txt_customerName));
        // Only the picked-up task order (status "1") offers the customer call.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.itemOrderLevel_txt_callCustomer).getVisibility());
        assertEquals(View.GONE, older.findViewById(R.id.itemOrderLevel_txt_callCustomer).getVisibility());
    }

    @Test
    public void rowButtonsOpenDetailsCallTrackAndChat() {
        signInSami();
        data("{'database': {" + OrderJobs.APP + ", " + STORES + "}, 'firestore': {" + ORDERS + ", 'Task': {'t1': {'customer': 'cu1'}}}}");
        // Granting CALL_PHONE lets the call buttons start ACTION_CALL directly.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        OrderLevelAV list = OrderJobs.openOrderList();
        View taskRow = row(list, 0);

        taskRow.findViewById(R.id.itemOrderLevel_txt_details).performClick();
        idle();
        // The details button adds a fragment with the tag TaskDetailsSheet.
        assertTrue(list.getSupportFragmentManager().findFragmentByTag("TaskDetailsSheet") != null);

        taskRow.findViewById(R.id.itemOrderLevel_txt_callRestaurant).performClick();
        idle();
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The restaurant call uses r2's phone, the restaurant of o2.
        assertEquals("tel:065000002", call.getDataString());

        taskRow.findViewById(R.id.itemOrderLevel_txt_callCustomer).performClick();
        // The customer comes from task t1, and its padded phone " 0790000001 " is dialled trimmed.
        assertEquals("tel:0790000001", shadowOf(list).getNextStartedActivity().getDataString());

        taskRow.findViewById(R.id.itemOrderLevel_txt_tracking).performClick();
        Intent track = shadowOf(list).getNextStartedActivity();
        assertEquals("com.braretor.driver.activity.TrackingAV", track.getComponent().getClassName());
        assertEquals("o2", track.getStringExtra("order_id"));
        // A true default makes the check fail unless the extra is present and set to false.
        assertEquals(false, track.getBooleanExtra("ring", true));

        taskRow.findViewById(R.id.itemOrderLevel_txt_chat).performClick();
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals("com.braretor.driver.activity.ChatRoomAV", chat.getComponent().getClassName());
        assertEquals("o2", chat.getStringExtra("order_id"));
        // The chat partner is the order's store, r2.
        assertEquals("r2", chat.getStringExtra("other_id"));
    }

    @Test
    public void rowsRecycledBeforeTheirLookupsAnswerKeepTheirOwnOrder() {
        signInSami();
        data("{'database': {" + OrderJobs.APP + ", " + STORES + "}, 'firestore': {" + ORDERS + ", 'Task': {'t1': {'customer': 'cu1'}}}}");
        OrderLevelAV list = OrderJobs.openOrderList();
        View newest = row(list, 0);
        View older = row(list, 1);
        RecyclerView recycler = list.findViewById(R.id.avOrderLevel_recycler);
        OrderAdapter adapter = (OrderAdapter) recycler.getAdapter();
        OrderViewHolder newestHolder = (OrderViewHolder) recycler.getChildViewHolder(newest);
        OrderViewHolder olderHolder = (OrderViewHolder) recycler.getChildViewHolder(older);
        // A quick scroll binds each row to the other order and back before the lookups answer.
        adapter.onBindViewHolder(newestHolder, 1);
        adapter.onBindViewHolder(newestHolder, 0);
        adapter.onBindViewHolder(olderHolder, 0);
        adapter.onBindViewHolder(olderHolder, 1);
        idle();

        assertEquals("Burger Bay", text(newest, R.id.itemOrderLevel_txt_restaurant));
        // The newest holder was first bound to o1, which has a region; it must still hide the
        // region of o2.
        assertEquals(View.GONE, newest.findViewById(R.id.itemOrderLevel_lin_buyerRegion).getVisibility());
        assertEquals("Falafel House", text(older, R.id.itemOrderLevel_txt_restaurant));
        // The older holder was first bound to o2, which offers the customer call; as o1 it must
        // hide it.
        assertEquals(View.GONE, older.findViewById(R.id.itemOrderLevel_txt_callCustomer).getVisibility());
    }

    @Test
    public void noShippingOrdersShowsTheEmptyState() {
        signInSami();
        // Only a completed order exists, so the list has no shipping orders.
        data("{'database': {" + OrderJobs.APP + "}, 'firestore': {'Order': {'o3': {'driverId': 'd1', 'storeId': 'r1', 'status': '1', 'level': 'completed',"
                + " 'storeLatLng': {'lat': 31.95, 'lng': 35.91}}}}}");
        OrderLevelAV list = OrderJobs.openOrderList();

        assertEquals(0, ((RecyclerView) list.findViewById(R.id.avOrderLevel_recycler)).getAdapter().getItemCount());
        // The empty_shipping_orders text must be among the texts shown under the screen's root.
        assertTrue(shownTexts(list.findViewById(R.id.avOrderLevel_pRelative_root))
                .contains(list.getString(R.string.empty_shipping_orders)));
    }

    @Test
    public void backGoesHomeWhileRefreshAndTheSixBroadcastsRestartTheList() {
        signInSami();
        data("{'database': {" + OrderJobs.APP + "}}");
        OrderLevelAV list = OrderJobs.openOrderList();

        list.findViewById(R.id.avOrderLevel_img_back).performClick();
        // Back starts HomeAV.
        assertEquals("com.braretor.driver.activity.HomeAV",
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        assertFalse(list.isFinishing());
        SwipeRefreshLayout swipe = list.findViewById(R.id.avOrderLevel_swipe);
        // A pull gesture ends in the layout calling its refresh listener.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // Refreshing finishes the screen and starts a new OrderLevelAV rather than reloading in
        // place.
        assertTrue(list.isFinishing());
        assertEquals(OrderLevelAV.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        for (String action : new String[] {"shipment_picked", "completed", "convert_order", "canceled", "new_task", "add_order"}) {
            OrderLevelAV fresh = OrderJobs.openOrderList();
            assertFalse(action, fresh.isFinishing());
            // sendBroadcastSync delivers at once, so each of the six actions must finish the fresh
            // list and start a new one before the checks run.
            LocalBroadcastManager.getInstance(fresh).sendBroadcastSync(new Intent(action));
            assertTrue(action, fresh.isFinishing());
            assertEquals(action, OrderLevelAV.class.getName(), shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
