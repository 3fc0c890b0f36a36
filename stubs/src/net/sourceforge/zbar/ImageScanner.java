package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Replaces the ZBar barcode reader's scanner (net.sourceforge.zbar, whose decoder is a native
 * library that does not load here). The decoding is handed to ZXing (com.google.zxing:core): the
 * Y800 image is read as a grey luminance plane and searched for the 1D and 2D codes a VIN label,
 * a rewards card or a rewards QR code carries. ZXing looks at the whole image, so the scan-density
 * settings are ignored.
 */
public class ImageScanner {

    public SymbolSet results = new SymbolSet();

    public final MultiFormatReader reader = new MultiFormatReader();

    public ImageScanner() {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(
                BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
                BarcodeFormat.EAN_8, BarcodeFormat.EAN_13, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                BarcodeFormat.ITF, BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX,
                BarcodeFormat.PDF_417, BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    public void setConfig(int symbology, int setting, int value) {
    }

    /**
     * Scans the image and returns the number of codes found (0 or 1); getResults holds them.
     */
    public int scanImage(Image image) {
        results = new SymbolSet();
        LuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                0, 0, image.width, image.height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            results.symbols.add(new Symbol(result.getText()));
        } catch (NotFoundException e) {
            // No code in this frame.
        } finally {
            reader.reset();
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
