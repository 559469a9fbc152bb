/*
 * The same web tab as the home tab, but it opens the category page.
 */
package com.quavivex.main.fragment;

/**
 * The category tab: the goods by category.
 */
public class FragmentCategory extends FragmentIndex {

	@Override
	protected String getPagePath() {
		return "/app/mall/category/category.do";
	}
}
