package com.android.dazhihui.ui.screen;

/** A screen that can carry advert banners. */
public abstract class AdvertBaseActivity extends BaseActivity {
}
