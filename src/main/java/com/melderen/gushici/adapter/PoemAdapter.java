/*
 * Binds a list of poems to rows that show the title, the dynasty and author, the poem text, and a
 * marker for collected or read. Text colours follow the stored day or night mode. Rows are
 * recycled through a ViewHolder kept in the view's tag. refreshData swaps in a new list and asks
 * the view to rebind. The list is kept by reference, so changes made to it elsewhere appear on the
 * next redraw.
 */
package com.melderen.gushici.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melderen.gushici.R;
import com.melderen.gushici.bean.PoemBean;
import com.melderen.gushici.db.MySPEdit;

import java.util.List;

@SuppressLint({"InflateParams"})
public class PoemAdapter extends BaseAdapter {

    private Context context;
    private List<PoemBean> list;

    public PoemAdapter(Context context, List<PoemBean> list) {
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
        // The row position is used as the id, so ids are not tied to a poem and shift when
        // refreshData changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        // A row is inflated and its views looked up only when there is no view to recycle.
        // Otherwise the holder is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_poem_list, null);
            holder.titleText = (TextView) view.findViewById(R.id.titleText);
            holder.nameText = (TextView) view.findViewById(R.id.nameText);
            holder.poemText = (TextView) view.findViewById(R.id.poemText);
            holder.isReadImage = (ImageView) view.findViewById(R.id.isReadImage);
            holder.isCollectImage = (ImageView) view.findViewById(R.id.isCollectImage);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        PoemBean poemBean = list.get(position);
        holder.titleText.setText(poemBean.getTitle());
        // When there is no author, the line is made invisible rather than gone, so the row keeps
        // its height. Example: dynasty "X" and author "Y" display as "X/Y".
        if (!TextUtils.isEmpty(poemBean.getZuozhe())) {
            holder.nameText.setText(poemBean.getChaodai() + "/" + poemBean.getZuozhe());
            holder.nameText.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setVisibility(View.INVISIBLE);
        }
        holder.poemText.setText(poemBean.getGushi());
        // A reserved value of "1" shows the collected marker and always hides the read marker.
        // Both markers are set on every path because a recycled row keeps its previous state.
        if ("1".equals(poemBean.getReserved())) {
            holder.isCollectImage.setVisibility(View.VISIBLE);
            holder.isReadImage.setVisibility(View.GONE);
        } else {
            holder.isCollectImage.setVisibility(View.GONE);
            if (poemBean.isRead()) {
                holder.isReadImage.setVisibility(View.VISIBLE);
            } else {
                holder.isReadImage.setVisibility(View.GONE);
            }
        }
        // Only the title and poem text change colour with the mode. The dynasty and author line
        // keeps its colour from the layout.
        if (MySPEdit.getInstance(context).getIsDayMode()) {
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.poemText.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else {
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.gray_text_color));
            holder.poemText.setTextColor(ContextCompat.getColor(context, R.color.gray_text_color));
        }
        return view;
    }

    // The new list replaces the old one, and notifyDataSetChanged makes every visible row rebind
    // through getView.
    public void refreshData(List<PoemBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private static final class ViewHolder {
        private TextView titleText, nameText, poemText;
        private ImageView isReadImage, isCollectImage;
    }
}
