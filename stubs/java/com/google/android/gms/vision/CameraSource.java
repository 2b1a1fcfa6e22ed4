// Stand-in for the phone's camera as Google Play services' vision API drives it. These machines
// have no camera: once started on a surface, it sees what pointAt puts in front of it, which a
// test or a run gives as the code's format and text, and hands each frame to its detector.
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {
    private static CameraSource s_running;

    private final Detector<?> m_detector;

    private CameraSource(Detector<?> detector) {
        m_detector = detector;
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        s_running = this;
        return this;
    }

    public void stop() {
        if (s_running == this) {
            s_running = null;
        }
    }

    /** Stops the camera, if this one runs, and lets it go. */
    public void release() {
        stop();
    }

    /** Puts a code in front of the camera; a camera that is not running sees nothing. */
    public static void pointAt(int format, String text) {
        if (s_running != null) {
            s_running.m_detector.receiveFrame(format, text);
        }
    }

    public static class Builder {
        private final Detector<?> m_detector;

        public Builder(Context context, Detector<?> detector) {
            m_detector = detector;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocusEnabled) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(m_detector);
        }
    }
}
