package com.norvono.world;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.norvono.world.model.Currency;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Lists currencies for picking and filters them by name or code. Tapping a row returns its code,
 * name and flag as the activity result and finishes the activity.
 */
public class CurrencyAdapter extends BaseAdapter implements Filterable {

    private Activity activity;
    private LayoutInflater inflater = null;

    private ArrayList<Currency> currencies;
    private ArrayList<Currency> filteredCurrencies = null;

    private CurrencyFilter filter = new CurrencyFilter();

    public CurrencyAdapter(Activity activity, ArrayList<Currency> currencies) {

        this.activity = activity;
        this.currencies = currencies;
        // Both fields point at the same list until the first filter result replaces
        // filteredCurrencies.
        this.filteredCurrencies = currencies;

        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return filteredCurrencies.size();
    }

    @Override
    public Filter getFilter() {

        return filter;
    }

    @Override
    public Object getItem(int position) {

        return filteredCurrencies.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are positions in the filtered list, so they change whenever the filter changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;

        if (view == null) {

            view = inflater.inflate(R.layout.row_currency_selector, null);

            holder = new ViewHolder();

            holder.flagImage = view.findViewById(R.id.imgFlag);
            holder.codeView = view.findViewById(R.id.txtCurrencyCode);
            holder.nameView = view.findViewById(R.id.txtCurrencyName);

            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();
        }

        holder.flagImage.setImageResource(filteredCurrencies.get(position).getFlag());
        holder.codeView.setText(filteredCurrencies.get(position).getCode());
        holder.nameView.setText(filteredCurrencies.get(position).getName());

        // The listener is reset on every bind, so a recycled row uses its current position and not
        // the one from its earlier use.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                // Keys come from AppUtils so the receiving activity reads the same names.
                bundle.putString(AppUtils.codeKey, filteredCurrencies.get(position).getCode());
                bundle.putString(AppUtils.nameKey, filteredCurrencies.get(position).getName());
                bundle.putInt(AppUtils.flagKey, filteredCurrencies.get(position).getFlag());

                intent.putExtras(bundle);

                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });

        return view;
    }

    static class ViewHolder {

        TextView codeView, nameView;
        CircleImageView flagImage;
    }

    private class CurrencyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraints) {

            // Both sides are lowercased, so matching ignores case. An empty constraint matches
            // every currency.
            constraints = constraints.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();

            // Filtering always starts from the full list, not the last result, so a shorter query
            // widens the list again.
            final ArrayList<Currency> list = currencies;
            final int count = list.size();

            final ArrayList<Currency> nlist = new ArrayList<Currency>(count);

            Currency currency;

            for (int i = 0; i < count; i++) {

                currency = list.get(i);

                if (currency.getName().toLowerCase().contains(constraints) || currency.getCode().toLowerCase().contains(constraints)) {

                    nlist.add(currency);
                }
            }

            filterResults.values = nlist;
            filterResults.count = nlist.size();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraints, FilterResults results) {

            // The filtered list is swapped in before notifying, so getCount and getView read the
            // new results.
            filteredCurrencies = (ArrayList<Currency>) results.values;
            notifyDataSetChanged();
        }
    }
}
