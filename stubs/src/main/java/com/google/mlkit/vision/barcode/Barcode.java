// Stand-in for ML Kit's com.google.mlkit.vision.barcode.Barcode (ML Kit is not served by any registry):
// one decoded barcode, its format and raw value.
package com.google.mlkit.vision.barcode;

public class Barcode {
    /**
     * Only 1-D formats are defined; the real Barcode also has 2-D ones such as FORMAT_QR_CODE and
     * FORMAT_DATA_MATRIX.
     */
    public static final int FORMAT_CODE_128 = 1;
    public static final int FORMAT_CODE_39 = 2;
    public static final int FORMAT_CODE_93 = 4;
    public static final int FORMAT_CODABAR = 8;
    public static final int FORMAT_EAN_13 = 32;
    public static final int FORMAT_EAN_8 = 64;
    public static final int FORMAT_ITF = 128;
    public static final int FORMAT_UPC_A = 512;
    public static final int FORMAT_UPC_E = 1024;

    private final int format;
    private final String rawValue;

    public Barcode(int format, String rawValue) {
        this.format = format;
        this.rawValue = rawValue;
    }

    public int getFormat() {
        return format;
    }

    public String getRawValue() {
        return rawValue;
    }
}
