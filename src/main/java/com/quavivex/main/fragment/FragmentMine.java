/*
 * A web tab that opens the member's mine page instead of the home page.
 */
package com.quavivex.main.fragment;

/**
 * The mine tab: the member's own page.
 */
public class FragmentMine extends FragmentIndex {

	@Override
	protected String getPagePath() {
		return "/app/mall/mine/mine.do";
	}
}
