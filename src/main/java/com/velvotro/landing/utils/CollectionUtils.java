package com.velvotro.landing.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * splitList changes the list passed in.
 */
public class CollectionUtils {

	/**
	 * 拆分集合 
	 * @param resList 要拆分的集合 
	 * @param count 每组的元素个数 
	 */
	public static <T> List<List<T>> splitList(List<T> resList, int count) {
		List<List<T>> ret = new ArrayList<List<T>>();
		if (resList == null || resList.size() <= 0) {
			return ret;
		}
		int size = resList.size();

		// When count is not below size, the list itself is returned as a single group.
		if (count < size) {
			// 数据大于count时
			int part = size / count;// 数据可以分成的份数
			for (int i = 0; i < part; i++) {
				// For example, 7 items with count 3 give copied groups [1,2,3] and [4,5,6]. The
				// leftover [7] is the original list itself, not a copy.
				List<T> itemList = resList.subList(0, count);
				List<T> itemListCp = new ArrayList<T>();
				itemListCp.addAll(itemList);
				ret.add(itemListCp);
				resList.subList(0, count).clear();// 删除已经分离出的数据，以便再从头开始循环

			}
			if (!resList.isEmpty()) {// 表示按照count拆分后还剩下数据
				ret.add(resList);// 把剩余的数据放入最后一组数据中
			}

		} else {
			ret.add(resList);
		}

		return ret;
	}
}
