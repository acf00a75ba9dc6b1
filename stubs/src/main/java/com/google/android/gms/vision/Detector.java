// Stand-in for com.google.android.gms.vision.Detector (play-services-vision is not served): it keeps the
// processor set on it and hands it the detections a camera frame delivers.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    private Processor<T> processor;

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** What the camera does with each frame's results: they go to the processor, if any. */
    public void receiveDetections(Detections<T> detections) {
        // The real Detector has no public receiveDetections; it runs its own detect on each Frame
        // and then hands the results to the processor.
        if (processor != null) {
            processor.receiveDetections(detections);
        }
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> detectedItems;

        public Detections(SparseArray<T> detectedItems) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }
}
