/*
 * Holds one group of an expandable list: a parent item of type G, its children of type S, and
 * whether they are shown; the setters store the references as passed, and the child list starts
 * null.
 */
package com.velvotro.landing.expand;

import java.util.List;

/**
 * 扩展列表实体类
 *
 * @param <G> 分组实体类泛型
 * @param <S> 固定子项实体类泛型
 */
public class ExpandGroupItemEntity <G extends Object,S extends Object>{

	/**
	 * 父实体
	 */
	private G mParent;
	
	/**
	 * 该父实体的子列表数据
	 */
	private List<S> mChildList;
	
	/**
	 * 是否展开子列表
	 */
	private boolean mExpand;

	public G getParent() {
		return mParent;
	}

	public void setParent(G mParent) {
		this.mParent = mParent;
	}

	public List<S> getChildList() {
		return mChildList;
	}

	public void setChildList(List<S> mChildList) {
		this.mChildList = mChildList;
	}

	public boolean isExpand() {
		return mExpand;
	}

	public void setExpand(boolean mExpand) {
		this.mExpand = mExpand;
	}
	 
}
