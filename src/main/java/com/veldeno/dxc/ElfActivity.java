/*
 * Declares the two view hooks that each page implements; OrderPage calls them itself in onCreate.
 */
package com.veldeno.dxc;

import android.app.Activity;

/**
 * 游戏各页面的基类：子类在setContentView之后查找视图并设置监听。
 */
public abstract class ElfActivity extends Activity {

	protected abstract void findViews();

	protected abstract void setListensers();
}
