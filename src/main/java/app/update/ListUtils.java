/*
 * Static helpers for lists: set-like operations that return new lists without changing their
 * inputs, plus null-tolerant checks and small builders.
 */
package app.update;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * List集合工具类
 * */
public final class ListUtils {
	/**
	 * Copies list1 into a list pre-filled with list1.size() nulls, since Collections.copy needs a
	 * destination at least as long as the source. It then keeps only elements also in list2, so
	 * duplicates from list1 stay: [1,2,2,3] and [2,3,4] give [2,2,3].
	 */
	public static <T> List<T> intersect(List<T> list1, List<T> list2) {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		List<T> result = new ArrayList(
				Arrays.asList(new Object[list1.size()]));
		Collections.copy(result, list1);
		result.retainAll(list2);
		return result;
	}

	/**
	 * 返回新List，若items为null返回null
	 * 
	 * @param items 任意同类多个对象数组
	 * @return 对象List
	 * */
	public static <T> List<T> newArrayList(T... items) {
		// Called with no arguments it returns an empty list; only an explicit null array gives
		// null.
		return items == null ? null : new ArrayList<T>(Arrays.asList(items));
	}

	/**
	 * Drops from a copy of list1 every element found in list2, then appends all of list2: [1,2,2]
	 * and [2,3] give [1] and then [1,2,3].
	 */
	public static <T> List<T> union(List<T> list1, List<T> list2) {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		List<T> result = new ArrayList(
				Arrays.asList(new Object[list1.size()]));
		Collections.copy(result, list1);
		result.removeAll(list2);
		result.addAll(list2);
		return result;
	}

	/**
	 * Union minus intersection: [1,2,2] and [2,3] give the union [1,2,3] and the intersection
	 * [2,2], so the result is [1,3].
	 */
	public static <T> List<T> symmetricDifference(List<T> list1, List<T> list2) {
		List<T> unionCopy = union(list1, list2);
		unionCopy.removeAll(intersect(list1, list2));
		return unionCopy;
	}

	/**
	 * 判断指定List是否为空
	 * 
	 * @param list 任意类型List对象
	 * @return 为空返回true，否则返回false
	 * */
	public static <T> boolean isNullOrEmpty(List<T> list) {
		return list == null || list.isEmpty();
	}

	public static <T> boolean containsItem(T item, List<T> list) {
		if (item == null || isNullOrEmpty(list)) {
			return false;
		}

		return list.contains(item);
	}

	public static <T> void addAll(List<T> list, T... items) {
		list.addAll(Arrays.asList(items));
	}

	public static <T> int sizeOf(List<T> list) {
		return list == null ? 0 : list.size();
	}
}
