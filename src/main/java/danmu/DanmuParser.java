/*
 * Reads a Bilibili-style XML danmaku stream with a pull parser and turns each d element into a
 * right-to-left scrolling danmaku. parse walks the document and passes each p attribute and text
 * to create, keeping the results that are not null. The factory comes from the prepared
 * DanmakuContext when there is one. An error part way through is logged, and the items read so far
 * are still returned.
 */
package danmu;

import android.graphics.Color;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

/** Parses a Bilibili XML danmaku stream (&lt;d p="time,type,size,color,..."&gt;text&lt;/d&gt;) into Danmakus. */
public class DanmuParser extends BaseDanmakuParser {

    public DanmuParser() {
    }

    @Override
    protected Danmakus parse() {
        Danmakus danmakus = new Danmakus();
        // Only InputStream sources are read. Any other source gives an empty list rather than an
        // error.
        if (mDataSource == null || !(mDataSource.data() instanceof InputStream)) {
            return danmakus;
        }
        DanmakuFactory factory = mContext != null ? mContext.mDanmakuFactory : DanmakuFactory.create();
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput((InputStream) mDataSource.data(), "UTF-8");
            int event = xml.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "d".equals(xml.getName())) {
                    String p = xml.getAttributeValue(null, "p");
                    // nextText advances to the closing tag of d, so the next() below continues
                    // after the element.
                    String text = xml.nextText();
                    BaseDanmaku danmaku = create(factory, p, text);
                    if (danmaku != null) {
                        danmakus.addItem(danmaku);
                    }
                }
                event = xml.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return danmakus;
    }

    private BaseDanmaku create(DanmakuFactory factory, String p, String text) {
        if (p == null || text == null) {
            return null;
        }
        String[] values = p.split(",");
        // Only index 0 (time), 2 (size) and 3 (colour) are used. The type at index 1 is ignored,
        // so every danmaku scrolls.
        if (values.length < 4) {
            return null;
        }
        try {
            BaseDanmaku danmaku = factory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            // p seconds become ms: "12.5" gives 12500.
            danmaku.setTime((long) (Float.parseFloat(values[0]) * 1000));
            danmaku.textSize = Float.parseFloat(values[2]);
            // The decimal colour gets full alpha: 16777215 becomes 0xFFFFFFFF, opaque white.
            danmaku.textColor = (int) (0xFF000000L | Long.parseLong(values[3]));
            // Color.BLACK is the smallest opaque int, so for a 24-bit colour only black (0) gets a
            // white shadow. Every other colour gets a black one.
            danmaku.textShadowColor = danmaku.textColor <= Color.BLACK ? Color.WHITE : Color.BLACK;
            danmaku.text = text;
            return danmaku;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
