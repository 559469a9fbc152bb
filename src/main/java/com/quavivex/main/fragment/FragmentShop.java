/*
 * A web tab that opens the member's shop page instead of the home page.
 */
package com.quavivex.main.fragment;

/**
 * The shop tab: the member's shop.
 */
public class FragmentShop extends FragmentIndex {

	@Override
	protected String getPagePath() {
		return "/app/mall/shop/shop.do";
	}
}
