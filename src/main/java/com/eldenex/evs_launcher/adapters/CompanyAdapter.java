/*
 * Feeds a list of Company objects to a list view, one row per company showing its name and its
 * square logo; the logo is loaded with Picasso from the company's URL, or the bundled company
 * placeholder is shown when that URL is empty.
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
import com.eldenex.evs_launcher.objects.Company;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CompanyAdapter extends ArrayAdapter<Company> {

    Context ctx;
    ArrayList<Company> companies;

    public CompanyAdapter(Context ctx, ArrayList<Company> companies) {
        // The layout id is -1 because getView below inflates row_companies itself instead of using
        // ArrayAdapter's default row.
        super(ctx, -1, companies);
        this.ctx = ctx;
        this.companies = companies;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recupero l'oggetto Company
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.row_companies, parent, false);

        TextView company_name = (TextView) rowView.findViewById(R.id.comp_name);
        ImageView company_icon = (ImageView) rowView.findViewById(R.id.comp_icon);

        Company comp = companies.get(position);
        company_name.setText(comp.getName());

        String url_icon = comp.getUrl_logo_quadrato();
        if (url_icon.equals("")) {
            Picasso.with(ctx).load(R.mipmap.ic_company_placeholder).into(company_icon);
        } else {
            // The placeholder stays in the image view until the remote logo has finished loading.
            Picasso.with(ctx).load(url_icon).placeholder(R.mipmap.ic_company_placeholder).into(company_icon);
        }
        return rowView;
    }
}
