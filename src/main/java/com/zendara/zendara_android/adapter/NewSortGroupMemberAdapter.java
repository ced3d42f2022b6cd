/*
 * Adapter over three parallel lists, read at the same position: members, latest-content strings
 * and avatar URLs. A row shows its letter header only when it is the first row with that sort
 * letter, found through getSectionForPosition and getPositionForSection. Headers therefore group
 * correctly only when the list is already sorted by sort letter. updateListView swaps all three
 * lists and redraws.
 */
package com.zendara.zendara_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zendara.zendara_android.bean.GroupMemberBean;
import com.zendara.new_zendara_android.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 订阅号列表：同一首字母的第一项显示字母标题，然后是头像、名字和最新内容
 */
public class NewSortGroupMemberAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Index i in list, FCList and avatarList describes the same member; FCList and avatarList must
	 * be at least as long as list.
	 */
	private List<GroupMemberBean> list;
	private List<String> FCList;
	private List<String> avatarList;
	private Context mContext;

	public NewSortGroupMemberAdapter(Context mContext, List<GroupMemberBean> list, List<String> FCList,
			List<String> avatarList) {
		this.mContext = mContext;
		this.list = list;
		this.FCList = FCList;
		this.avatarList = avatarList;
	}

	/**
	 * 数据变化时刷新列表
	 */
	public void updateListView(List<GroupMemberBean> list, List<String> FCList, List<String> avatarList) {
		this.list = list;
		this.FCList = FCList;
		this.avatarList = avatarList;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The holder is stored in the view's tag, so a recycled row skips the findViewById lookups.
	 */
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.activity_group_member_item, null);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.ivAvatar = (ImageView) view.findViewById(R.id.iv_touxiang);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvContent = (TextView) view.findViewById(R.id.tv_title);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		GroupMemberBean mContent = list.get(position);
		// 该字母第一次出现时显示字母标题
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.getName());
		viewHolder.tvContent.setText(FCList.get(position));
		// Avatar URL taken from the same position as the member.
		new BitmapUtils(mContext).display(viewHolder.ivAvatar, avatarList.get(position));
		return view;
	}

	static class ViewHolder {
		TextView tvLetter;
		ImageView ivAvatar;
		TextView tvTitle;
		TextView tvContent;
	}

	public int getSectionForPosition(int position) {
		// The char code of the first sort letter serves as the section number, so sortLetters must
		// not be empty.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 某个首字母第一次出现的位置，没有时为-1
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top; the first match wins and -1 means no member has that letter.
		for (int i = 0; i < getCount(); i++) {
			char firstChar = list.get(i).getSortLetters().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section array is provided; only the two position lookups are used.
		return null;
	}
}
