package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

/**
 * Handles file URIs under android_asset. Data is produced by the factory in field b, using the
 * AssetManager passed in at construction.
 */
public final class t3<Data> implements xv<Uri, Data> {
    public final AssetManager a;
    public final t3.a<Data> b;

    public t3(AssetManager assetManager, t3.a<Data> factory) {
        this.a = assetManager;
        this.b = factory;
    }

    @Override
    public boolean a(@NonNull Uri model) {
        // Accepts only the file scheme with android_asset as the first path segment. An empty path
        // is rejected before get(0) is reached.
        return "file".equals(model.getScheme())
                && !model.getPathSegments().isEmpty()
                && "android_asset".equals(model.getPathSegments().get(0));
    }

    @Override
    public xv.a<Data> b(@NonNull Uri model, int width, int height, @NonNull uz options) {
        // 去掉 file:///android_asset/，剩下的需要传给 AssetManager 处理的代码
        final String assetPath = model.toString().substring(22);
        return new xv.a<>(new kx(model),
                b.a(a, assetPath));
    }

    public interface a<Data> {
        lc<Data> a(AssetManager assetManager, String path);
    }

    /**
     * Produces AssetFileDescriptor data. The same object serves as both the loader factory and the
     * data factory.
     */
    public static final class b implements
            yv<Uri, AssetFileDescriptor>, t3.a<AssetFileDescriptor> {
        public final AssetManager a;

        public b(AssetManager assetManager) {
            this.a = assetManager;
        }

        @Override
        @NonNull
        public xv<Uri, AssetFileDescriptor> b(gw data) {
            // The argument is not used. Each call builds a new t3 that shares this factory's
            // AssetManager.
            return new t3<>(a, this);
        }

        @Override
        public lc<AssetFileDescriptor> a(
                AssetManager assetManager, String path) {
            return new qh(assetManager, path);
        }
    }

    /**
     * Factory for producing InputStreams from model Uris.
     */
    public static final class c implements yv<Uri, InputStream>,
            t3.a<InputStream> {
        public final AssetManager a;

        public c(AssetManager assetManager) {
            this.a = assetManager;
        }

        @Override
        @NonNull
        public xv<Uri, InputStream> b(gw multiFactory) {
            return new t3<>(a, this);
        }

        @Override
        public lc<InputStream> a(AssetManager assetManager,
                                 String path) {
            return new hb0(assetManager, path);
        }
    }
}
