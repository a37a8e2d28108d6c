package unnamed;

import android.icu.util.TimeZone;
import android.view.FrameMetrics;

public final class FrameMetricsUtil {
    /**
     * Returns the raw value of the DRAW_DURATION metric, unchanged.
     */
    public static long readMetric(final FrameMetrics frameMetrics) {
        return frameMetrics.getMetric(FrameMetrics.DRAW_DURATION);
    }

    public static TimeZone getUtcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }
}
