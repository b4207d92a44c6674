/*
 * Shows a list of tag strings, one text row each. Rows are reused through a holder stored in the
 * view's tag. The text is black in day mode and takes a different colour at night, based on the
 * stored setting. The list is kept by reference and there is no refresh method, so a caller that
 * changes it must call notifyDataSetChanged itself.
 */
package com.melderen.gushici.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melderen.gushici.R;
import com.melderen.gushici.db.MySPEdit;

import java.util.ArrayList;

@SuppressLint({"InflateParams"})
public class TagsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> list;

    public TagsAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they carry no meaning once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        // A row is inflated only when nothing can be recycled. A recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_tags, null);
            holder.tagsText = (TextView) view.findViewById(R.id.tagsText);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        String tag = list.get(position);
        holder.tagsText.setText(tag);
        // The mode is read on each bind, so the text colour follows the current setting whenever
        // the list redraws.
        if (MySPEdit.getInstance(context).getIsDayMode()) {
            holder.tagsText.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else {
            holder.tagsText.setTextColor(ContextCompat.getColor(context, R.color.zongse));
        }
        return view;
    }

    private static final class ViewHolder {
        private TextView tagsText;
    }
}
