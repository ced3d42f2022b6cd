/*
 * Binds image entries to item_pager_sub_add rows, each showing the entry's big_src picture and
 * content text, plus a play icon and a v_xian view whose visibility depends on the data. getView
 * creates a ViewHolder only for a newly inflated row and reuses it through the row's tag
 * afterwards. Each bind therefore sets every visibility it controls.
 */
package com.zendara.zendara_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendara.zendara_android.bean.NewHomePageBean;
import com.zendara.new_zendara_android.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class SubAddListViewAdapter extends BaseAdapter {
    public List<NewHomePageBean.Data.ImgeList> img_list;
    private Context context;

    private List<String> srcList;


    public SubAddListViewAdapter(Context context, List<NewHomePageBean.Data.ImgeList> img_list) {
        this.context = context;
        this.img_list = img_list;
    }

    @Override
    public int getCount() {
        return img_list.size();
    }

    @Override
    public Object getItem(int i) {
        return img_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the root's layout_ attributes
            // while leaving attachment to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pager_sub_add, viewGroup,false);
            holder.img_list_item = (ImageView) convertView.findViewById(R.id.img_list_item_sa);
            holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play_sa);
            holder.v_xian = convertView.findViewById(R.id.v_xian);
            holder.text_list_item = (TextView) convertView.findViewById(R.id.text_list_item_sa);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        holder.img_list_item.setVisibility(View.GONE);
        holder.text_list_item.setVisibility(View.GONE);
        holder.img_list_item.setVisibility(View.VISIBLE);
        holder.text_list_item.setVisibility(View.VISIBLE);
        // Both branches set the icon, so a recycled row never keeps the previous entry's state; an
        // entry with ID 0 shows the play icon, and one with ID 7 hides it.
        if (img_list.get(i).ID == 0)
        {
            holder.iv_play.setVisibility(View.VISIBLE);
        }else {
            holder.iv_play.setVisibility(View.GONE);
        }
        // Decided by the whole list, not by the position: with exactly three entries v_xian shows
        // on every row, and with two or four it is hidden on all of them.
        if (img_list.size() == 3)
        {
            holder.v_xian.setVisibility(View.VISIBLE);
        }else {
            holder.v_xian.setVisibility(View.GONE);
        }

        BitmapUtils utils = new BitmapUtils(context);

        // Uses big_src, where HorizontalListViewAdapter uses src.
        utils.display(holder.img_list_item, img_list.get(i).big_src);


        holder.text_list_item.setText(img_list.get(i).content);

        return convertView;
    }


    static class ViewHolder {
        ImageView img_list_item;
        ImageView iv_play;
        TextView text_list_item;
        View v_xian;
    }
}
