/*
 * Describes one market list as a parcelable value, so that pages can receive it through their
 * arguments under "market_vo". All fields are final and set only by the constructor. The parcel
 * form writes name, menuGroup, expanded and id in that order, and CREATOR reads them back in that
 * same order.
 */
package com.android.dazhihui.ui.model.stock;

import android.os.Parcel;
import android.os.Parcelable;

/** A market list a page shows: its name (e.g. "沪深A股") and id, passed to pages as "market_vo". */
public class MarketVo implements Parcelable {
    private final String name;
    private final boolean menuGroup;
    private final boolean expanded;
    private final int id;

    public MarketVo(String name, boolean menuGroup, boolean expanded, int id) {
        this.name = name;
        this.menuGroup = menuGroup;
        this.expanded = expanded;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Booleans go into the parcel as the ints 1 and 0, and CREATOR turns them back with "==
        // 1".
        dest.writeInt(menuGroup ? 1 : 0);
        dest.writeInt(expanded ? 1 : 0);
        dest.writeInt(id);
    }

    public static final Creator<MarketVo> CREATOR = new Creator<MarketVo>() {
        @Override
        public MarketVo createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so the reads follow the write order;
            // changing either order would swap fields on the way back.
            return new MarketVo(in.readString(), in.readInt() == 1, in.readInt() == 1, in.readInt());
        }

        @Override
        public MarketVo[] newArray(int size) {
            return new MarketVo[size];
        }
    };
}
