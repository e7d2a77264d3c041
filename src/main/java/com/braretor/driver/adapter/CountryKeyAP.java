/*
 * Backs a spinner-style list of country dialling keys. The list is built once in the constructor
 * from listCountriesKeys, which holds a single flag-and-key entry. getView inflates a fresh row
 * for each call and fills its flag image and key text.
 */
package com.braretor.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretor.driver.R;

import java.util.ArrayList;
import java.util.List;

public class CountryKeyAP extends BaseAdapter{

    private Context mContext;
    private  List<CountryKey> mList;

    public CountryKeyAP(Context context){
        mContext = context;
        mList = listCountriesKeys();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows instead of failing.
        if(mList == null){
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // The position index is returned in place of the CountryKey, so anything reading the
        // selected item gets an int, not the key text.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new view is inflated on every call. That costs an inflation
        // per row but keeps no stale content.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_country_key,parent,false);
        ImageView imgFlag = convertView.findViewById(R.id.itemCountryKey_img_flag);
        TextView txtKey = convertView.findViewById(R.id.itemCountryKey_txt_key);
        imgFlag.setImageResource(mList.get(position).flag);
        txtKey.setText(mList.get(position).key);
        return convertView;
    }

    private  class CountryKey {
        /**
         * A drawable resource id passed to setImageResource.
         */
        int flag;
        String key;
        public CountryKey(int flag,String key){
            this.flag = flag;
            this.key = key;
        }
    }

    /**
     * Adding an entry here is enough to extend the list; getCount and getView read its size and
     * order directly.
     */
    private  List<CountryKey> listCountriesKeys(){
        List<CountryKey> list = new ArrayList<>();
        list.add(new CountryKey(R.drawable.jordan_flag_color_48px,"+962"));
        return list;
    }
}
