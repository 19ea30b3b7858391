/*
 * Carries one card type's scan settings from RectCardRecoManager to the scanning screen as a
 * Parcelable intent extra. The private constructor reads the fields in exactly the order that
 * writeToParcel writes them.
 */
package dalravex.cards;

import android.os.Parcel;
import android.os.Parcelable;

/** One card type to scan, from the card-type file: its engine id and name, frame shape and slopes. */
public class CardConfig implements Parcelable {
    public int typeId;
    public String typeName;
    /** 1: landscape only, 2: portrait only, other: follows the device. */
    public int supportDirection;
    public int horSlop;
    public int verSlop;
    /** The card's height over its width. */
    public float hwRate;

    public CardConfig() {
    }

    /**
     * This reads in the same order as writeToParcel. A new field must be added at the same place
     * in both, or every later value is read wrong.
     */
    private CardConfig(Parcel in) {
        typeId = in.readInt();
        typeName = in.readString();
        supportDirection = in.readInt();
        horSlop = in.readInt();
        verSlop = in.readInt();
        hwRate = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(typeId);
        out.writeString(typeName);
        out.writeInt(supportDirection);
        out.writeInt(horSlop);
        out.writeInt(verSlop);
        out.writeFloat(hwRate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls CREATOR to rebuild the config when the extra is read.
     */
    public static final Creator<CardConfig> CREATOR = new Creator<CardConfig>() {
        @Override
        public CardConfig createFromParcel(Parcel in) {
            return new CardConfig(in);
        }

        @Override
        public CardConfig[] newArray(int size) {
            return new CardConfig[size];
        }
    };
}
