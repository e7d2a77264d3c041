/*
 * Builds and shows a dialog for picking items from a list, and reports the picked ids back through
 * SelectedListener, always as a list. run inflates the layout and wires an ItemsAdapter over the
 * supplied items. In single mode, tapping a row dismisses the alert and reports a one-element
 * list. In multi mode, a Done button reports the adapter's multi-selection, and an optional
 * select-all button reports the ids from the adapter's main list. An optional search box filters
 * rows by title. The constructor only stores settings; nothing is inflated until run is called.
 */
package com.braretor.driver.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.braretor.driver.R;
import com.braretor.driver.adapter.ItemsAdapter;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.localmodel.ItemModel;
import com.braretor.driver.viewholder.DialogItemsVH;

import java.util.ArrayList;
import java.util.List;

public class DialogItemsHP {

    /**
     * Receives the picked ids; every path hands over a List, so a single pick arrives as a
     * one-element list.
     */
    public interface SelectedListener{
        void onSelected(List<String> userTagId);
    }

    private Activity mActivity;
    private List<ItemModel> mListItems;
    private String mTitle;
    private SelectedListener mListener;
    private boolean mIsMulti;
    private List<String> mListSelected;
    private int mLayout;
    private DialogItemsVH mHolder;
    private View mView;
    private String mNewDriverId;
    private boolean mIsAll;
    private boolean mIsSearchable;
    private int mKeyboardType;

    /**
     * Only stores its arguments: listSelected goes to ItemsAdapter and keyboardType goes to
     * DialogItemsVH, both when run builds the view.
     */
    public DialogItemsHP(List<ItemModel> items, String title, Activity activity, boolean isMulti,
                         boolean isAll, boolean isSearchable, List<String> listSelected, int keyboardType, SelectedListener selectedListener) {
        mActivity = activity;
        mListItems = items;
        mTitle = title;
        mListener = selectedListener;
        mIsMulti = isMulti;
        mIsSearchable = isSearchable;
        mIsAll = isAll;
        mListSelected = listSelected;
        mKeyboardType = keyboardType;

        mLayout = R.layout.dialog_items;
    }

    /**
     * Each call inflates a fresh view and holder, so mView and mHolder describe the latest dialog.
     * The view is set on the builder before Mtd.showAlert at the end is handed that builder.
     */
    public void run() {

        mView = LayoutInflater.from(mActivity).inflate(mLayout,null);
        mHolder = new DialogItemsVH(mView,mKeyboardType);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setCancelable(true);
        builder.setView(mView);

        int visibility;
        if (mIsSearchable){
            visibility = View.VISIBLE;
        }
        else {
            visibility = View.GONE;
        }
        mHolder.mEdtSearch.setVisibility(visibility);

        if (!TextUtils.isEmpty(mTitle)){
            mHolder.mTxtTitle.setText(mTitle);
            mHolder.mTxtTitle.setVisibility(View.VISIBLE);
        }
        else {
            mHolder.mTxtTitle.setVisibility(View.GONE);
        }

        // Single-pick path: the tapped id is wrapped in a new list, and Mtd.dismissAlert runs
        // before the listener is notified.
        ItemsAdapter adapter = new ItemsAdapter(mListItems, mActivity, mIsMulti, mListSelected, new ItemsAdapter.SelectedListener() {
            @Override
            public void onSelected(String userTagId) {
                List<String> list = new ArrayList<>();
                list.add(userTagId);
                Mtd.dismissAlert();
                mListener.onSelected(list);
            }
        });
        mHolder.mRecycler.setAdapter(adapter);

        if (mIsAll){
            mHolder.mTxtSelectAll.setVisibility(View.VISIBLE);
            mHolder.mTxtSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ids are taken from adapter.getMainList(), the same list the search filter
                    // reads from, in its order. This button does not call Mtd.dismissAlert.
                    List<String> listId = new ArrayList<>();
                    for (ItemModel item: adapter.getMainList()
                    ) {
                        listId.add(item.getId());
                    }

                    mListener.onSelected(listId);
                }
            });
        }
        else {
            mHolder.mTxtSelectAll.setVisibility(View.GONE);
        }


        mHolder.mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every change filters the list returned by getMainList(). Clearing the box hands
                // that list back to setList, but only when it holds at least one item.
                List<ItemModel> list = adapter.getMainList();
                if (s.length() == 0){
                    if (list != null && list.size()>0){
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    // Matching trims and lowercases the query, so " Ab " becomes "ab" and matches
                    // a title "Cabin". A query of only spaces returns below and leaves the current
                    // rows as they are.
                    String str = s.toString().trim().toLowerCase();
                    if (TextUtils.isEmpty(str)) {
                        return;
                    }
                    List<ItemModel> listFiltered = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        ItemModel item = list.get(i);
                        // A title whose lookup or lowercasing throws, such as a null title, is
                        // logged and that item is left out of the results.
                        try {
                            String title = item.getTitle().toLowerCase().trim();
                            if (title.contains(str)) {
                                listFiltered.add(item);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    adapter.setList(listFiltered);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (mIsMulti){
            mHolder.mTxtDone.setVisibility(View.VISIBLE);
            mHolder.mTxtDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The alert is dismissed before the check, so pressing Done with nothing
                    // chosen still closes it and then shows the toast.
                    Mtd.dismissAlert();
                    if (adapter.getListMulti() != null && adapter.getListMulti().size()>0){
                        mListener.onSelected(adapter.getListMulti());
                    }
                    else {
                        Mtd.toast(R.string.you_did_not_select_any_items,mActivity);
                    }
                }
            });
        }
        else {
            mHolder.mTxtDone.setVisibility(View.GONE);
        }

        Mtd.showAlert(builder);
    }
}
