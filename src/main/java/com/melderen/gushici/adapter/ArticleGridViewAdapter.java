/*
 * Lays out a poem one character per grid cell and pads the cell count up to full rows of six, so
 * the last row is complete. getView reuses one holder per cell, hides spaces and padding cells,
 * colours Chinese punctuation gray and other characters blue, and sets each cell's background from
 * the stored day or night mode. The poem string is fixed when the adapter is constructed.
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
import com.melderen.gushici.utils.CharUtil;

@SuppressLint({"InflateParams"})
public class ArticleGridViewAdapter extends BaseAdapter {

    private Context context;
    private String poem;

    public ArticleGridViewAdapter(Context context, String poem) {
        this.context = context;
        this.poem = poem;
    }

    @Override
    public int getCount() {
        // Pad the cell count up to full rows of six
        if (poem.length() % 6 == 0) {
            return poem.length();
        } else {
            // Example: a 14-character poem has 14 % 6 = 2 left over, so this returns 14 + (6 - 2)
            // = 18 cells, which is three full rows.
            return poem.length() + (6 - poem.length() % 6);
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_article_gridview, null);
            holder.articleText = (TextView) view.findViewById(R.id.articleText);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The alpha is reapplied on every bind, so a new cell and a recycled cell look the same.
        holder.articleText.getBackground().setAlpha(76);

        try {
            // For padding positions (position >= poem.length()), charAt throws, and the catch
            // below blanks the cell.
            String s = "" + poem.charAt(position);
            holder.articleText.setText(s);
            // A space still takes a grid slot but is drawn invisible. Visibility is set in both
            // branches because a recycled cell may still be hidden from its last use.
            if (" ".equals(s)) {
                holder.articleText.setVisibility(View.INVISIBLE);
            } else {
                holder.articleText.setVisibility(View.VISIBLE);
            }
            if (CharUtil.isChinesePunctuation(poem.charAt(position))) {
                holder.articleText.setTextColor(ContextCompat.getColor(context, R.color.gray_text_color));
            } else {
                holder.articleText.setTextColor(ContextCompat.getColor(context, R.color.blue_color));
            }
        } catch (Exception e) {
            // Padding cells past the end of the poem stay empty
            holder.articleText.setText("");
            holder.articleText.setVisibility(View.INVISIBLE);
        }
        // The mode is read on each bind, so a day or night switch shows up the next time the grid
        // redraws.
        if (MySPEdit.getInstance(context).getIsDayMode()) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.title_bg));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_color_black));
        }
        return view;
    }

    private static final class ViewHolder {
        private TextView articleText;
    }
}
