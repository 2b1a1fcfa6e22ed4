// Stand-in for Google Play services' vision API: one decoded barcode.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int DATA_MATRIX = 16;

    public final int format;
    public final String displayValue;

    Barcode(int format, String displayValue) {
        this.format = format;
        this.displayValue = displayValue;
    }
}
