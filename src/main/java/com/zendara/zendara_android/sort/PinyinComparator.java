/*
 * Orders members by their sortLetters string with "#" after all others. reorder then applies the
 * same permutation to parallel string lists and to a position-keyed map.
 */
package com.zendara.zendara_android.sort;

import com.zendara.zendara_android.bean.GroupMemberBean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按首字母排序，#排在字母后面
 */
public class PinyinComparator implements Comparator<GroupMemberBean> {

	public int compare(GroupMemberBean o1, GroupMemberBean o2) {
		// Example: "#" against "A" returns 1, so "#" sorts last; two "#" entries fall through to
		// compareTo and come out equal.
		if (o1.getSortLetters().equals("#") && !o2.getSortLetters().equals("#")) {
			return 1;
		} else if (o2.getSortLetters().equals("#") && !o1.getSortLetters().equals("#")) {
			return -1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

	/**
	 * 名字排序后，把按原来位置一一对应的其他列表和map也按排序后的顺序重排
	 */
	@SafeVarargs
	public static void reorder(List<GroupMemberBean> unsorted, List<GroupMemberBean> sorted, Map<Integer, Boolean> map,
			List<String>... lists) {
		// from[i] is the old index of the member now at position i. It is found by indexOf, so
		// each sorted member must also be in unsorted, or the index is -1 and the lookups below
		// throw.
		int[] from = new int[sorted.size()];
		for (int i = 0; i < from.length; i++) {
			from[i] = unsorted.indexOf(sorted.get(i));
		}
		// The map and each list are copied first, so every read sees the old order while the
		// original is overwritten.
		Map<Integer, Boolean> oldMap = new HashMap<Integer, Boolean>(map);
		for (int i = 0; i < from.length; i++) {
			// A missing old key puts null at the new position.
			map.put(i, oldMap.get(from[i]));
		}
		for (List<String> list : lists) {
			List<String> old = new ArrayList<String>(list);
			for (int i = 0; i < from.length; i++) {
				list.set(i, old.get(from[i]));
			}
		}
	}
}
