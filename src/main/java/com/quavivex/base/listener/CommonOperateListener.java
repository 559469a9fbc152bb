/*
 * One callback per banner action. Which callback a click on the operate icon reaches depends on
 * the screen's window mode, as the activity tests check.
 */
package com.quavivex.base.listener;

/**
 * The banner's buttons: back and the operate icon of each window mode.
 */
public interface CommonOperateListener {
	void onBack(Object object);

	void onSave(Object object);

	void onAdd(Object object);

	void onIconClick(Object object);

	void onExport(Object object);

	void onUserInfo(Object object);

	void onReflush(Object object);

	void onSetting(Object object);

	void onMessageInfo(Object object);
}
