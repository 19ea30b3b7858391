/*
 * Holds one scan at a time as a singleton. recognize stores the caller's callback, clears the last
 * outcome, reads the card type from the asset and opens CardRecoActivity with it. The screen
 * records its result with setSuccess and setmCardInfo, and onCardDetected then passes success to
 * the stored callback. A new recognize replaces the callback and outcome of an earlier one.
 */
package dalravex.cards;

import android.app.Activity;
import android.content.Intent;
import android.util.Xml;

import dalravex.engine.DataCallBack;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Scans a card of the type that a card-type file (an asset) describes, in CardRecoActivity. The
 * screen stores its outcome here; when it closes, onCardDetected tells the caller.
 */
public class RectCardRecoManager {
    private static RectCardRecoManager instance;

    private String packageName;
    private boolean showLogo = true;
    private boolean success;
    private CardInfo mCardInfo;
    private DataCallBack callBack;

    /**
     * synchronized, so two first calls on different threads cannot create two instances.
     */
    public static synchronized RectCardRecoManager getInstance() {
        if (instance == null) {
            instance = new RectCardRecoManager();
        }
        return instance;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    /**
     * Opens the scanning screen for the first card type of the asset, e.g.
     * &lt;cardtype id="18" name="香港身份证" direction="1" horslop="20" verslop="20" hwrate="0.63"/&gt;.
     */
    public void recognize(String cardTypeAsset, DataCallBack callBack, Activity activity) {
        this.callBack = callBack;
        // Resetting here keeps a previous scan's result from being reported for this one.
        success = false;
        mCardInfo = null;
        CardConfig config = new CardConfig();
        try {
            InputStream in = activity.getAssets().open(cardTypeAsset);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Only the first cardtype element counts, because the loop breaks after it. An asset
            // without one leaves the config at its zero defaults, and the screen still opens.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "cardtype".equals(parser.getName())) {
                    config.typeId = Integer.parseInt(parser.getAttributeValue(null, "id"));
                    config.typeName = parser.getAttributeValue(null, "name");
                    config.supportDirection = Integer.parseInt(parser.getAttributeValue(null, "direction"));
                    config.horSlop = Integer.parseInt(parser.getAttributeValue(null, "horslop"));
                    config.verSlop = Integer.parseInt(parser.getAttributeValue(null, "verslop"));
                    config.hwRate = Float.parseFloat(parser.getAttributeValue(null, "hwrate"));
                    break;
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onCardDetected(false);
            return;
        }
        activity.startActivity(new Intent(activity, CardRecoActivity.class)
                .putExtra(CardRecoActivity.CARDS_RECO_REQUEST, config));
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setmCardInfo(CardInfo cardInfo) {
        mCardInfo = cardInfo;
    }

    public CardInfo getmCardInfo() {
        return mCardInfo;
    }

    /** Called when the scanning screen has closed: tells the caller whether a card was read. */
    public void onCardDetected() {
        // Before any recognize there is no callback, so nobody is told.
        if (callBack != null) {
            callBack.onCardDetected(success);
        }
    }
}
