/*
 * Starts one capture as soon as a camera capture session is configured. It builds the request from
 * the supplied builder and sends results to the supplied listener on the fragment's
 * mBackgroundHandler2.
 */
package com.renrevik.courierassistant

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest

internal class CaptureSessionCallback(private val captureBuilder: CaptureRequest.Builder, private val captureListener: CameraCaptureSession.CaptureCallback, private val fragment: ScanFragment) :
    CameraCaptureSession.StateCallback() {

    override fun onConfigured(session: CameraCaptureSession) {
        try {
            // The request is built only now, so every setting placed on captureBuilder before the
            // session became ready is included.
            session.capture(
                captureBuilder.build(),
                captureListener,
                fragment.mBackgroundHandler2
            )
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * A failed configuration is ignored, so no capture is made and no error is reported.
     */
    override fun onConfigureFailed(session: CameraCaptureSession) {}

}
