// Stand-in for com.google.android.gms.vision.barcode.BarcodeDetector (play-services-vision is not served):
// it passes on only the codes of the formats it was built for.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;

public class BarcodeDetector extends Detector<Barcode> {
    private final int formats;

    private BarcodeDetector(int formats) {
        this.formats = formats;
    }

    @Override
    public void receiveDetections(Detections<Barcode> detections) {
        SparseArray<Barcode> kept = new SparseArray<>();
        SparseArray<Barcode> items = detections.getDetectedItems();
        for (int i = 0; i < items.size(); i++) {
            if (formats == 0 || (items.valueAt(i).format & formats) != 0) {
                kept.put(items.keyAt(i), items.valueAt(i));
            }
        }
        super.receiveDetections(new Detections<>(kept));
    }

    public static class Builder {
        private int formats;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}
