/*
 * Encodes a short string into a 210 by 210 bitmap and samples pixels to check the colours and that
 * no margin is drawn; an empty string gives null.
 */
package qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeEncoderTest {

    @Test
    public void drawsModulesInTheGivenColoursWithoutMargin() {
        Bitmap bitmap = QrCodeEncoder.encodeQrCode("dandan", Color.WHITE, Color.BLACK, 210, 210);
        assertEquals(210, bitmap.getWidth());
        // (0,0) and (35,35) lie in the top-left finder pattern and (75,5) in the light band beside
        // it, so the fourth argument is the dark colour and no quiet zone is added.
        assertEquals(Color.BLACK, bitmap.getPixel(0, 0));
        assertEquals(Color.BLACK, bitmap.getPixel(35, 35));
        assertEquals(Color.WHITE, bitmap.getPixel(75, 5));
        assertNull(QrCodeEncoder.encodeQrCode("", Color.WHITE, Color.BLACK, 210, 210));
    }
}
