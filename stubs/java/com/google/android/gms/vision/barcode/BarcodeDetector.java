// Stand-in for Google Play services' vision API: reads the barcodes of the formats it was
// built for and no others.
package com.google.android.gms.vision.barcode;

import android.content.Context;

import com.google.android.gms.vision.Detector;

public class BarcodeDetector extends Detector<Barcode> {
    private final int m_formats;

    private BarcodeDetector(int formats) {
        m_formats = formats;
    }

    @Override
    protected Barcode decode(int format, String text) {
        return (format & m_formats) != 0 ? new Barcode(format, text) : null;
    }

    public static class Builder {
        private int m_formats;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            m_formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(m_formats);
        }
    }
}
