/*
 * Lists the items picked for a delivery task, one row per pick, filling weight, quantity and notes
 * at once and looking up the category name and the meal details in the realtime database on each
 * bind. The constructor flattens the task's pick map into a list, giving each pick its map key as
 * id. The meal answer is matched with the pick's chosen options to build option groups shown
 * through OptionGroupAdapter. Both lookups compare the holder's tag with the pick, so an answer
 * that arrives after the row was rebound to another pick is dropped.
 */
package app.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.GroupIndex;
import com.braretor.driver.fbmodel.Meal;
import com.braretor.driver.fbmodel.MealIndex;
import com.braretor.driver.fbmodel.Pick;
import com.braretor.driver.fbmodel.Task;

import app.driver.util.DriverUtils;

import models.OptionGroup;
import models.OptionItem;
import app.ui.itemholders.PickViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class PickDetailsAdapter extends RecyclerView.Adapter<PickViewHolder> {

    private Activity activity;
    private List<Pick> picks;
    private Task task;

    public PickDetailsAdapter(Task task, Activity activity) {
        this.activity = activity;

        this.task = task;
        this.picks = new ArrayList<>();

        // Row order follows the map's iteration order.
        for (Map.Entry<String, Pick> entry : this.task.getPicks().entrySet()) {
            Pick pick = entry.getValue();
            pick.setId(entry.getKey());
            this.picks.add(pick);
        }
    }

    @Override
    public int getItemCount() {
        return picks.size();
    }

    @Override
    public void onBindViewHolder(final PickViewHolder holder, int index) {
        final Pick pick = picks.get(index);
        if (pick == null) {
            return;
        }
        // The answers below fill the row only while it still shows this pick.
        holder.view.setTag(pick);

        if (!TextUtils.isEmpty(pick.getWeight())) {
            holder.weight.setText(pick.getWeight());
            holder.weightLayout.setVisibility(View.VISIBLE);
        } else {
            // A blank weight hides its layout and resets the text so a recycled row shows no old
            // value.
            holder.weight.setText(DriverUtils.getBlankText());
            holder.weightLayout.setVisibility(View.GONE);
        }

        // Reads the Arabic category name under Category/<restaurant>/<categoryId>; a missing or
        // empty name leaves the text as the holder had it.
        DriverUtils.getRealtimeDatabase().child("Category").child(this.task.getRestaurant()).child(pick.getCategoryId()).child("name").child("ar").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (holder.view.getTag() != pick) {
                    return;
                }
                if (DriverUtils.hasDatabaseValue(dataSnapshot)) {
                    String name = dataSnapshot.getValue().toString().trim();
                    if (!TextUtils.isEmpty(name)) {
                        holder.category.setText(name);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // Hidden until the meal's answer shows the chosen options, so a recycled row never shows
        // the previous pick's options.
        holder.options.setVisibility(View.GONE);
        holder.optionsRecycler.setAdapter(null);
        // Reads the meal under Meal/<restaurant>/<categoryId>/meals/<mealId>; a missing meal or
        // one without a name leaves the row's meal fields unchanged.
        DriverUtils.getRealtimeDatabase().child("Meal").child(this.task.getRestaurant()).child(pick.getCategoryId()).child("meals").child(pick.getMealId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (holder.view.getTag() != pick) {
                    return;
                }
                if (DriverUtils.hasDatabaseValue(dataSnapshot)) {
                    Meal meal = dataSnapshot.getValue(Meal.class);
                    if (meal != null && !TextUtils.isEmpty(meal.getName())) {
                        holder.meal.setText(meal.getName());
                        if (!TextUtils.isEmpty(meal.getDesc())) {
                            holder.description.setText(meal.getDesc());
                        }

                        if (meal.getOptions() != null && pick.getOptions() != null) {
                            // Meal option groups are keyed by their list position as text, so the
                            // third group gets id 2, to be matched with the pick's option keys.
                            Map<String, GroupIndex> groupMap = new HashMap<>();
                            for (int i = 0; i < meal.getOptions().size(); i++) {
                                GroupIndex groupIndex = meal.getOptions().get(i);
                                groupIndex.setId(i + "");
                                groupMap.put(groupIndex.getId(), groupIndex);
                            }

                            Map<String, List<String>> orderOptionsMap = new HashMap<>();
                            // Each pick option key and each of its item keys keeps only the text
                            // after its first four characters, which is taken as a group position
                            // or an item position.
                            for (Map.Entry<String, Map<String, MealIndex>> option : pick.getOptions().entrySet()) {
                                String key = option.getKey();
                                Map<String, MealIndex> value = option.getValue();

                                List<String> indexes = new ArrayList<>();

                                //build indexes
                                for (Map.Entry<String, MealIndex> index : value.entrySet()) {
                                    indexes.add(index.getKey().substring(4));
                                }
                                orderOptionsMap.put(key.substring(4), indexes);
                            }

                            List<OptionGroup> orderOptions = new ArrayList<>();
                            for (Map.Entry<String, List<String>> option : orderOptionsMap.entrySet()) {
                                String key = option.getKey();
                                List<String> values = option.getValue();
                                // A chosen group that the meal does not list is skipped.
                                GroupIndex groupIndex = groupMap.get(key);
                                if (groupIndex != null) {
                                    OptionGroup group = new OptionGroup();
                                    group.setName(groupIndex.getName());
                                    List<OptionItem> items = new ArrayList<>();
                                    for (int i = 0; i < values.size(); i++) {
                                        String index = values.get(i);
                                        // Each chosen index is compared with every item position
                                        // as text, so an index such as 01, or one past the end of
                                        // the list, matches nothing and adds no item.
                                        for (int j = 0; j < groupIndex.getItems().size(); j++) {
                                            if (String.valueOf(j).equals(index)) {
                                                MealIndex mealIndex = groupIndex.getItems().get(j);

                                                OptionItem item = new OptionItem();
                                                item.setName(mealIndex.getName());
                                                item.setPrice(mealIndex.getPrice());

                                                items.add(item);
                                            }
                                        }
                                    }
                                    // A matched group with no matching items is still added with
                                    // an empty list, which OptionGroupAdapter shows as an empty
                                    // row.
                                    group.setItems(items);
                                    orderOptions.add(group);
                                }
                            }

                            // With no matching groups the options stay hidden.
                            if (orderOptions.size() > 0) {
                                OptionGroupAdapter adapter = new OptionGroupAdapter(orderOptions, activity);
                                holder.optionsRecycler.setAdapter(adapter);
                                holder.options.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Without options on both the meal and the pick, the section stays
                            // hidden.
                            holder.options.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // Quantity is turned into text because setText with an int would be read as a string
        // resource id.
        holder.quantity.setText(pick.getQuantity() + "");

        boolean isEmpty = TextUtils.isEmpty(pick.getNote());
        // A missing note shows the not-found string instead of an empty field.
        holder.notes.setText(!isEmpty ? pick.getNote() : this.activity.getString(R.string.not_found));
    }

    @Override
    public PickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new PickViewHolder(inflater.inflate(R.layout.item_pick_details, parent, false));
    }
}
