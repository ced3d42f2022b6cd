/*
 * Adapter for the horizontal image strip inside an odd home row: one cell per ImgeList entry, each
 * showing the image at that entry's src through xUtils BitmapUtils. Cells reuse a tagged
 * ViewHolder so lookups run once per inflated view.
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

public class HomeHorizontalListViewAdapter extends BaseAdapter{
	private Context context;
	public List<NewHomePageBean.Data> datas;
	private List<String> srcList;
	public List<NewHomePageBean.Data.ImgeList> img_list;
	
	public HomeHorizontalListViewAdapter(Context context,List<NewHomePageBean.Data.ImgeList> img_list,List<NewHomePageBean.Data> datas){
		this.context = context;
		this.img_list = img_list;
		this.datas = datas;
	}
	@Override
	public int getCount() {
		return img_list.size();
	}

	@Override
	public Object getItem(int position) {
		return img_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the layout params on the item layout's root are not
			// applied.
			view = LayoutInflater.from(context).inflate(R.layout.item_pager_image1, null);
			viewHolder.img_list_item = (ImageView) view.findViewById(R.id.img_list_item);
			viewHolder.fl_play = (FrameLayout) view.findViewById(R.id.fl_play);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag(); 
		}
		BitmapUtils bitmapUtils =new BitmapUtils(context);
		// The image is loaded on every bind from the entry at this position, so a recycled cell
		// shows its new entry.
		bitmapUtils.display(viewHolder.img_list_item, img_list.get(position).src);
		viewHolder.img_list_item.setClickable(true);
		viewHolder.img_list_item.setFocusable(true);
		return view;
	}
	
	/**
	 * Only img_list_item and fl_play are assigned in getView.
	 */
	static class ViewHolder{
		ImageView img_list_item;
		TextView text_list_item;
		View v_xian;
		FrameLayout fl_play;
		ImageView iv_play;
	}
	

}
