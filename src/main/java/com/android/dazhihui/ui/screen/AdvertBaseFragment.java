package com.android.dazhihui.ui.screen;

/** A page that can carry advert banners. */
public class AdvertBaseFragment extends BaseFragment {
}
