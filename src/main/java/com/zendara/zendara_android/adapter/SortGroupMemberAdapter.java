/*
 * Same list display as NewSortGroupMemberAdapter, but its constructor takes the avatar list before
 * the content list and passes both to the parent in the parent's order.
 */
package com.zendara.zendara_android.adapter;

import android.content.Context;

import com.zendara.zendara_android.bean.GroupMemberBean;

import java.util.List;
import java.util.Map;

/**
 * 旧订阅界面的列表，和NewSortGroupMemberAdapter显示相同，参数顺序不同
 */
public class SortGroupMemberAdapter extends NewSortGroupMemberAdapter {

	public SortGroupMemberAdapter(Context mContext, List<GroupMemberBean> list, List<String> avatarList,
			List<String> FCList, Map<Integer, Boolean> isUpdateMap) {
		super(mContext, list, FCList, avatarList);
	}
}
