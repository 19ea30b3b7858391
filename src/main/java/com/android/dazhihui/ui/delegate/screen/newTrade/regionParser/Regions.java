/*
 * Parallel arrays of branch ids and names, index i of each being one branch. They are built from
 * JSON by parse or rebuilt from a Parcel, so the list can travel as an Intent extra.
 */
package com.android.dazhihui.ui.delegate.screen.newTrade.regionParser;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The broker's branches (营业部): id and name of each. */
public class Regions implements Parcelable {
    public int count;
    public String[] ids;
    public String[] names;

    /** Reads a JSON list of {"id","name"} objects. */
    public static Regions parse(String json) throws JSONException {
        JSONArray list = new JSONArray(json);
        Regions regions = new Regions();
        // After parse, count equals both array lengths; an empty JSON list gives count 0 and two
        // empty arrays. Text that is not a list, or an entry without "id" or "name", throws
        // JSONException.
        regions.count = list.length();
        regions.ids = new String[regions.count];
        regions.names = new String[regions.count];
        for (int i = 0; i < regions.count; i++) {
            JSONObject branch = list.getJSONObject(i);
            regions.ids[i] = branch.getString("id");
            regions.names[i] = branch.getString("name");
        }
        return regions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order (count, ids, names) must match the read order in createFromParcel, or
        // the fields come back shifted.
        out.writeInt(count);
        out.writeStringArray(ids);
        out.writeStringArray(names);
    }

    public static final Creator<Regions> CREATOR = new Creator<Regions>() {
        @Override
        public Regions createFromParcel(Parcel in) {
            Regions regions = new Regions();
            regions.count = in.readInt();
            regions.ids = in.createStringArray();
            regions.names = in.createStringArray();
            return regions;
        }

        @Override
        public Regions[] newArray(int size) {
            return new Regions[size];
        }
    };
}
