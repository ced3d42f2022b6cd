/*
 * Adapts a list of image entries to rows that each show one picture, loaded from the entry's src,
 * with its content text. getCount and getItem read the same img_list. getView inflates
 * item_pager_image only when no row is offered for reuse, caches the child views in a ViewHolder
 * stored as the row's tag, and rebinds the image and text on every call.
 */
package com.zendara.zendara_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendara.zendara_android.bean.NewHomePageBean;
import com.zendara.new_zendara_android.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {
    /**
     * Public and stored by reference, so replacing or editing it changes what the adapter reports;
     * getView reads index i directly, so every position must stay below size().
     */
    public List<NewHomePageBean.Data.ImgeList> img_list;
    public List<NewHomePageBean.Data> datas;
    private Context context;

    private List<String> srcList;


    public HorizontalListViewAdapter(Context context, List<NewHomePageBean.Data.ImgeList> img_list, List<NewHomePageBean.Data> datas) {
        this.context = context;
        this.img_list = img_list;
        this.datas = datas;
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
        // The position doubles as the id, so an entry's id shifts when earlier entries are
        // inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent leaves the layout_ attributes on the item's root
            // unapplied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pager_image, null);
            holder.img_list_item = (ImageView) convertView.findViewById(R.id.img_list_item);
            holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.fl_play = (FrameLayout) convertView.findViewById(R.id.fl_play);
            holder.text_list_item = (TextView) convertView.findViewById(R.id.text_list_item);
            holder.v_xian = convertView.findViewById(R.id.v_xian);
            convertView.setTag(holder);

        } else {
            // A recycled row must have been built by this adapter so that its tag is a ViewHolder,
            // or the cast fails.
            holder = (ViewHolder) convertView.getTag();

        }

        holder.img_list_item.setVisibility(View.VISIBLE);
        holder.text_list_item.setVisibility(View.VISIBLE);


        BitmapUtils utils = new BitmapUtils(context);

        utils.display(holder.img_list_item, img_list.get(i).src);


        holder.text_list_item.setText(img_list.get(i).content);

        holder.img_list_item.setClickable(true);
        holder.img_list_item.setFocusable(true);


        return convertView;
    }


    static class ViewHolder {
        ImageView img_list_item;
        ImageView iv_play;
        FrameLayout fl_play;
        TextView text_list_item;
        View v_xian;
    }
}
