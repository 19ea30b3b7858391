/*
 * Turns the engine's XML result into one RecoItem per item element and keeps the card image beside
 * them.
 */
package dalravex.cards;

import android.graphics.Bitmap;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A recognised card: its type, the fields the engine read and the card's image. The engine's
 * result is XML: &lt;card&gt; holding one &lt;item id="" keyword="" rect=""&gt;text&lt;/item&gt; per field.
 */
public class CardInfo {
    public String cardType;
    public List<RecoItem> itemArray = new ArrayList<>();
    public Bitmap cardImg;

    public CardInfo(CardConfig config) {
        cardType = config.typeName;
    }

    public void parseRecoResult(String xml, Bitmap bitmap) {
        cardImg = bitmap;
        // Clearing first makes a second parse replace the earlier fields rather than add to them.
        itemArray.clear();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    RecoItem item = new RecoItem();
                    // A missing or non-numeric id throws here, and the catch then keeps only the
                    // items read before it.
                    item.ItemID = Integer.parseInt(parser.getAttributeValue(null, "id"));
                    item.KeyWord = parser.getAttributeValue(null, "keyword");
                    item.rect = parser.getAttributeValue(null, "rect");
                    // nextText reads the item's text and leaves the parser on its end tag, so the
                    // loop continues with the next element.
                    item.OCRText = parser.nextText();
                    itemArray.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
