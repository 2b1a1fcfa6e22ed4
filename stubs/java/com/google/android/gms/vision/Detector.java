// Stand-in for Google Play services' vision API, which runs inside that host program: a
// detector decodes what the camera sees and hands what it found to its processor.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    private Processor<T> m_processor;

    public void setProcessor(Processor<T> processor) {
        m_processor = processor;
    }

    /** Shuts the detector down: its processor is released and gets no more detections. */
    public void release() {
        if (m_processor != null) {
            m_processor.release();
            m_processor = null;
        }
    }

    /** The item decoded from a code of this format and text, or null when it can't read it. */
    protected abstract T decode(int format, String text);

    /** One camera frame showing a code: decodable items go to the processor. */
    void receiveFrame(int format, String text) {
        T item = decode(format, text);
        if (item != null && m_processor != null) {
            SparseArray<T> items = new SparseArray<>();
            items.append(0, item);
            m_processor.receiveDetections(new Detections<>(items));
        }
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> m_items;

        Detections(SparseArray<T> items) {
            m_items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return m_items;
        }
    }
}
