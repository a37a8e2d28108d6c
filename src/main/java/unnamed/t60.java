package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface t60<T, Z> {

    /**
     * b may return null. Both methods may throw IOException.
     */
    boolean a(@NonNull T source, @NonNull uz options) throws IOException;

    @Nullable
    p60<Z> b(@NonNull T source, int width, int height,
             @NonNull uz options) throws IOException;
}
