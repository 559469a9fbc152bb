/*
 * A web tab that opens the shopping cart page instead of the home page.
 */
package com.quavivex.main.fragment;

/**
 * The cart tab: the shopping cart.
 */
public class FragmentShoppingCar extends FragmentIndex {

	@Override
	protected String getPagePath() {
		return "/app/mall/shoppingcar/shoppingCar.do";
	}
}
