package unnamed;

import android.icu.util.TimeZone;
import android.view.FrameMetrics;

public final class FrameMetricsUtil {
    /**
     * Returns the raw value of metric index 4, unchanged.
     */
    public static long readMetric(final FrameMetrics frameMetrics) {
        return frameMetrics.getMetric(4);
    }

    public static TimeZone getUtcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }
}
