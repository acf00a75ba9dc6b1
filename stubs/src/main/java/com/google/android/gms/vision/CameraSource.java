// Stand-in for com.google.android.gms.vision.CameraSource (play-services-vision is not served; the camera is
// a device the host lacks): start and stop only say which source is running; the device's frames, with what
// they show, are handed in through onFrame by whoever plays the camera.
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {
    private static CameraSource running;
    private final Detector<?> detector;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    /**
     * This only marks the source as running; the real start opens the device camera and needs
     * camera permission.
     */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        running = this;
        return this;
    }

    public void stop() {
        if (running == this) {
            running = null;
        }
    }

    /** A camera frame: its detections go to the detector of the running source; false when none runs. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean onFrame(Detector.Detections detections) {
        CameraSource source = running;
        if (source == null) {
            return false;
        }
        ((Detector) source.detector).receiveDetections(detections);
        return true;
    }

    public static class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            if (context == null || detector == null) {
                throw new IllegalArgumentException("context and detector are required");
            }
            this.detector = detector;
        }

        /**
         * The size is ignored; the real builder keeps it as the preview size requested from the
         * camera.
         */
        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }
}
