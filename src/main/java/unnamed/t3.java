package unnamed;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

/**
 * Handles file URIs under android_asset. Data is produced by the factory in field b, using the
 * AssetManager passed in at construction.
 */
public final class t3<Data> implements ModelLoader<Uri, Data> {
    public final AssetManager a;
    public final t3.a<Data> b;

    public t3(AssetManager assetManager, t3.a<Data> factory) {
        this.a = assetManager;
        this.b = factory;
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        // Accepts only the file scheme with android_asset as the first path segment. An empty path
        // is rejected before get(0) is reached.
        return "file".equals(model.getScheme())
                && !model.getPathSegments().isEmpty()
                && "android_asset".equals(model.getPathSegments().get(0));
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
        // 去掉 file:///android_asset/，剩下的需要传给 AssetManager 处理的代码
        final String assetPath = model.toString().substring(22);
        return new LoadData<>(new ObjectKey(model),
                b.a(a, assetPath));
    }

    public interface a<Data> {
        DataFetcher<Data> a(AssetManager assetManager, String path);
    }

    /**
     * Produces ParcelFileDescriptor data. The same object serves as both the loader factory and the
     * data factory.
     */
    public static final class b implements
            ModelLoaderFactory<Uri, ParcelFileDescriptor>, t3.a<ParcelFileDescriptor> {
        public final AssetManager a;

        public b(AssetManager assetManager) {
            this.a = assetManager;
        }

        @Override
        @NonNull
        public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory data) {
            // The argument is not used. Each call builds a new t3 that shares this factory's
            // AssetManager.
            return new t3<>(a, this);
        }

        @Override
        public void teardown() {
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> a(
                AssetManager assetManager, String path) {
            return new FileDescriptorAssetPathFetcher(assetManager, path);
        }
    }

    /**
     * Factory for producing InputStreams from model Uris.
     */
    public static final class c implements ModelLoaderFactory<Uri, InputStream>,
            t3.a<InputStream> {
        public final AssetManager a;

        public c(AssetManager assetManager) {
            this.a = assetManager;
        }

        @Override
        @NonNull
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new t3<>(a, this);
        }

        @Override
        public void teardown() {
        }

        @Override
        public DataFetcher<InputStream> a(AssetManager assetManager,
                                 String path) {
            return new StreamAssetPathFetcher(assetManager, path);
        }
    }
}
