/*
 * Adapts ScaleGestureDetector callbacks for a CustomGestureDetector. Each usable scale step is
 * forwarded to that detector's listener with the scale factor, the focus point, and how far the
 * focus moved since the previous step.
 */
package unnamed;

import android.view.ScaleGestureDetector;

public final class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final CustomGestureDetector gestureDetector;
    public float lastFocusX;
    public float lastFocusY;

    public ScaleGestureListener(final CustomGestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
        lastFocusY = 0;
    }

    @Override
    public boolean onScale(final ScaleGestureDetector detector) {
        final float scale = detector.getScaleFactor();
        // Returning false leaves the event unhandled, so the detector keeps accumulating until a
        // usable factor arrives.
        if (Float.isNaN(scale) || Float.isInfinite(scale)) {
            return false;
        }

        if (scale >= 0) {
            // Example: begin at focus (100, 200), then a step at (110, 190) passes deltas 10 and
            // -10.
            gestureDetector.listener.onScale(scale, detector.getFocusX(), detector.getFocusY(),
                    detector.getFocusX() - lastFocusX, detector.getFocusY() - lastFocusY);
            lastFocusX = detector.getFocusX();
            lastFocusY = detector.getFocusY();
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(final ScaleGestureDetector detector) {
        // Seeds the last focus so the first step's delta is measured from the gesture start, not
        // from an earlier gesture.
        lastFocusX = detector.getFocusX();
        lastFocusY = detector.getFocusY();
        return true;
    }

    @Override
    public void onScaleEnd(final ScaleGestureDetector detector) {
    }
}
