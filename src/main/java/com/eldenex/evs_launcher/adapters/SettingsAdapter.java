/*
 * Feeds a list of Setting objects to a list view, one row per setting with its name and an icon;
 * the icon is loaded with Picasso from the setting's URL, or the platform's info icon is used when
 * that URL is empty.
 */
package com.eldenex.evs_launcher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldenex.evs_launcher.R;
import com.eldenex.evs_launcher.objects.Setting;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SettingsAdapter extends ArrayAdapter<Setting> {

    private Context ctx;
    private ArrayList<Setting> settings;

    public SettingsAdapter(Context ctx, ArrayList<Setting> settings) {
        // Passing -1 as the layout works here because getView inflates layout_settings itself.
        super(ctx, -1, settings);
        this.ctx = ctx;
        this.settings = settings;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated for every position, with no parent, so convertView is not
        // reused.
        View rowView = inflater.inflate(R.layout.layout_settings, null);

        Setting setting = settings.get(position);

        TextView tv_setting_name = (TextView) rowView.findViewById(R.id.tv_setting_name);
        ImageView iv_setting_icon = (ImageView) rowView.findViewById(R.id.iv_setting_icon);

        tv_setting_name.setText(setting.getName());
        String url = setting.getIcon_url();
        if (url.equals("")) {
            Picasso.with(ctx).load(android.R.drawable.ic_menu_info_details).into(iv_setting_icon);
        } else {
            Picasso.with(ctx).load(url).into(iv_setting_icon);
        }
        return rowView;
    }
}
