/*
 * Holds one recognition result (index, keyword, recognized text, position string) and lets Android
 * pass it between components by writing and reading its four fields through a Parcel.
 */
package dalravex.cards;

import android.os.Parcel;
import android.os.Parcelable;

//识别结果项
public class RecoItem implements Parcelable {
    public int ItemID;                  //序号
    public String KeyWord;              //关键字
    public String OCRText;              //识别内容
    public String rect;                 //位置

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the private constructor's read order, or values land in the
        // wrong fields.
        parcel.writeInt(ItemID);
        parcel.writeString(KeyWord);
        parcel.writeString(OCRText);
        parcel.writeString(rect);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecoItem> CREATOR = new Creator<RecoItem>() {
        @Override
        public RecoItem createFromParcel(Parcel in) {
            return new RecoItem(in);
        }

        @Override
        public RecoItem[] newArray(int size) {
            return new RecoItem[size];
        }
    };

    private RecoItem(Parcel in) {
        ItemID = in.readInt();
        KeyWord = in.readString();
        OCRText = in.readString();
        rect = in.readString();
    }

    /**
     * Callers use this to build an empty item and fill its public fields, since the Parcel
     * constructor is private.
     */
    public RecoItem() {
    }
}
