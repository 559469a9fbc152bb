/*
 * Hosts five bottom tabs as fragments in one container and swaps them with show and hide rather
 * than replacing them, so each fragment keeps its state. initWidget builds the fragments and tab
 * views, and onCreate adds all five with only the first visible. onTabClicked moves the selection,
 * sends logged-out users to LoginActivity for the second and fifth tabs, and opens the cart as a
 * web page. The activity also handles a double back press to exit, closes itself on a close
 * broadcast, and lets registered listeners see every touch event first.
 */
package com.quavivex.main.activity;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.base.UserInfo;
import com.quavivex.base.activity.QuaviVexActivity;
import com.quavivex.base.model.BaseRequestParams;
import com.quavivex.main.fragment.FragmentCategory;
import com.quavivex.main.fragment.FragmentIndex;
import com.quavivex.main.fragment.FragmentMine;
import com.quavivex.main.fragment.FragmentShop;
import com.quavivex.main.fragment.FragmentShoppingCar;
import com.quavivex.mall.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_main)
public class MainActivity extends QuaviVexActivity {

	public final static String TAG = MainActivity.class.getName();
	private FragmentIndex fragmentIndex;
	private FragmentShop fragmentShop;
	private FragmentCategory fragmentCategory;
	private FragmentShoppingCar fragmentShoppingCar;
	private FragmentMine fragmentMine;
	/**
	 * Indexed like the tab arrays: 0 index, 1 shop, 2 category, 3 shopping car, 4 mine.
	 */
	private Fragment[] fragments;
	/**
	 * Tab chosen by the latest click. It keeps its previous value when a click picks no tab, such
	 * as the cart or a logged-out shop tab.
	 */
	private int index;
	private int currentTabIndex;
	private ImageView[] imagebuttons;
	private TextView[] textviews;
	private boolean isExit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragments added here are the ones initWidget creates, so initWidget must have run
		// before this transaction is built.
		getFragmentManager().beginTransaction()
				.add(R.id.fragment_container, fragmentIndex)
				.add(R.id.fragment_container, fragmentShop)
				.add(R.id.fragment_container, fragmentCategory)
				.add(R.id.fragment_container, fragmentShoppingCar)
				.add(R.id.fragment_container, fragmentMine)
				.hide(fragmentShop)
				.hide(fragmentCategory)
				.hide(fragmentShoppingCar)
				.hide(fragmentMine)
				.show(fragmentIndex)
				.commit();
		registerBroadcast(TAG);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		fragmentIndex = new FragmentIndex();
		fragmentShop = new FragmentShop();
		fragmentCategory = new FragmentCategory();
		fragmentShoppingCar = new FragmentShoppingCar();
		fragmentMine = new FragmentMine();
		fragments = new Fragment[] { fragmentIndex, fragmentShop, fragmentCategory,
				fragmentShoppingCar, fragmentMine };

		imagebuttons = new ImageView[5];
		imagebuttons[0] = (ImageView) findViewById(R.id.ivWork);
		imagebuttons[1] = (ImageView) findViewById(R.id.ivApp);
		imagebuttons[2] = (ImageView) findViewById(R.id.ivProject);
		imagebuttons[3] = (ImageView) findViewById(R.id.ivContact);
		imagebuttons[4] = (ImageView) findViewById(R.id.ivMine);
		imagebuttons[0].setSelected(true);

		textviews = new TextView[5];
		textviews[0] = (TextView) findViewById(R.id.tvWork);
		textviews[1] = (TextView) findViewById(R.id.tvApp);
		textviews[2] = (TextView) findViewById(R.id.tvProject);
		textviews[3] = (TextView) findViewById(R.id.tvContact);
		textviews[4] = (TextView) findViewById(R.id.tvMine);
		textviews[0].setTextColor(getResources().getColor(
				R.color.system_font_tab_color_press));
		
		// A positive result is applied as bottom padding on the content view, and the red
		// background fills that padded strip.
		if(checkDeviceHasNavigationBar(this) > 0){
			getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, checkDeviceHasNavigationBar(this));
			getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(Color.parseColor("#DA4644"));
	 	}
	}

	@Override
	public void initData() {
	}

	@Override
	public void initDataFromThread() {
		super.initDataFromThread();
	}

	@Override
	protected void threadDataInited() {
		super.threadDataInited();
	}

	@Override
	public void OnMessageResponse(String url, Object jo) {
		super.OnMessageResponse(url, jo);

	}

	public void onTabClicked(View view) {
		switch (view.getId())
		{
			case R.id.re_Work:
				index = 0;
				break;
			case R.id.re_Project:
				index = 2;
				break;
			case R.id.re_App:
				if(UserInfo.getInstance().isLogin()){
					index = 1;
					fragmentShop.reflush();
				}else{
					startActivity(LoginActivity.class);
				}
				
				break;
			case R.id.re_contact:
				openWebView(BaseRequestParams.bulidFullServerUrl("/app/mall/shoppingcar/shoppingCar.do"),"购物车");			
				break;
			case R.id.re_Mine:
				if(UserInfo.getInstance().isLogin()){
					index = 4;
					fragmentMine.reflush();
				}else{
					startActivity(LoginActivity.class);
				}			
				break;
		}
		// Example: from tab 0, tapping re_Project sets index to 2, so tab 0 is hidden and tab 2
		// shown. When index is unchanged, no transaction is made, but the selected styling below
		// is still reapplied.
		if (currentTabIndex != index)
		{
			FragmentTransaction trx = getFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			// Guards against adding a fragment twice, which the fragment manager rejects.
			if (!fragments[index].isAdded()){
				trx.add(R.id.fragment_container, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		imagebuttons[currentTabIndex].setSelected(false);
		imagebuttons[index].setSelected(true);
		textviews[currentTabIndex].setTextColor(getResources().getColor(
				R.color.system_font_tab_color_normal));
		textviews[index].setTextColor(getResources().getColor(
				R.color.system_font_tab_color_press));
		currentTabIndex = index;
	}

	@Override
	protected void onReceiver(Intent intent)
	{
		super.onReceiver(intent);
		if(intent == null)
			return;
		if(TAG.equals(intent.getAction())) {
			// Only this activity's own action with the extra action set to close finishes it;
			// other broadcasts are ignored.
			if("close".equals(intent.getStringExtra("action"))) {
				finish();
			}
		}
	}

	@TargetApi(11)
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// 连按两次返回键退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press arms isExit and schedules a message three seconds later that disarms
			// it; only a second press within that window stops the service and finishes.
			if (!isExit) {
				isExit = true;
				showToast("再按一次退出");
				handler.sendEmptyMessageDelayed(0, 3000);// 3秒后发送消息
			} else {
				Intent intent = new Intent();
				intent.setAction("com.BeeFramework.NetworkStateService");
				// Since Android 5 a service intent must name its package, or stopService throws.
				intent.setPackage(getPackageName());
				stopService(intent);
				finish();
				// Returning false reports the key as unhandled after the activity has already been
				// finished.
				handled = false;
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each registered listener sees the event before normal dispatch; their return values are
		// ignored and cannot consume it.
		Iterator<MyOnTouchListener> iterator = onTouchListeners.iterator();
		while (iterator.hasNext()) {
			MainActivity.MyOnTouchListener next = iterator.next();
			next.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void registerMyOnTouchListener(MainActivity.MyOnTouchListener
												  onTouchListener) {
		// The list allows the same listener twice. It is then called twice per event, and one
		// unregister removes only one entry.
		onTouchListeners.add(onTouchListener);
	}

	public void unregisterMyOnTouchListener(MainActivity.MyOnTouchListener
													onTouchListener) {
		onTouchListeners.remove(onTouchListener);
	}

	private ArrayList<MainActivity.MyOnTouchListener> onTouchListeners = new
			ArrayList<MainActivity.MyOnTouchListener>(10);

	public interface MyOnTouchListener {
		public boolean onTouch(MotionEvent ev) ;
	}
}
