package com.android.dazhihui.ui.screen;

/** A page that can carry advert banners. */
public class AdvertBaseFragment extends BaseFragment {
    /** Shows the page's adverts again; true asks the server for them anew. */
    public void refreshAdvert(boolean reload) {
    }
}
