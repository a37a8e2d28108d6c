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
 * Handles file URIs under android_asset. Data is produced by the factory, using the AssetManager
 * passed in at construction.
 */
public final class AssetUriLoader<Data> implements ModelLoader<Uri, Data> {
    public final AssetManager assetManager;
    public final AssetFetcherFactory<Data> factory;

    public AssetUriLoader(AssetManager assetManager, AssetFetcherFactory<Data> factory) {
        this.assetManager = assetManager;
        this.factory = factory;
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        return "file".equals(model.getScheme())
                && !model.getPathSegments().isEmpty()
                && "android_asset".equals(model.getPathSegments().get(0));
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
        // 去掉 file:///android_asset/，剩下的需要传给 AssetManager 处理的代码
        final String assetPath = model.toString().substring(22);
        return new LoadData<>(new ObjectKey(model),
                factory.buildFetcher(assetManager, assetPath));
    }

    /**
     * Chooses the data type Glide receives for an asset path.
     */
    public interface AssetFetcherFactory<Data> {
        DataFetcher<Data> buildFetcher(AssetManager assetManager, String path);
    }

    /**
     * Produces ParcelFileDescriptor data. The same object serves as both the loader factory and the
     * data factory.
     */
    public static final class FileDescriptorFactory implements
            ModelLoaderFactory<Uri, ParcelFileDescriptor>, AssetFetcherFactory<ParcelFileDescriptor> {
        public final AssetManager assetManager;

        public FileDescriptorFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        @NonNull
        public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory data) {
            // The argument is not used. Each call builds a new AssetUriLoader that shares this
            // factory's AssetManager.
            return new AssetUriLoader<>(assetManager, this);
        }

        /**
         * The factory caches nothing, so there is nothing to release.
         */
        @Override
        public void teardown() {
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> buildFetcher(
                AssetManager assetManager, String path) {
            // The AssetManager argument is the loader's copy of this factory's own.
            return new FileDescriptorAssetPathFetcher(assetManager, path);
        }
    }

    /**
     * Factory for producing InputStreams from model Uris.
     */
    public static final class StreamFactory implements ModelLoaderFactory<Uri, InputStream>,
            AssetFetcherFactory<InputStream> {
        public final AssetManager assetManager;

        public StreamFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        @NonNull
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Like FileDescriptorFactory.build, ignores its argument and passes itself in as the
            // fetcher factory.
            return new AssetUriLoader<>(assetManager, this);
        }

        @Override
        public void teardown() {
        }

        @Override
        public DataFetcher<InputStream> buildFetcher(AssetManager assetManager,
                                 String path) {
            // Opens the asset as a stream instead of a file descriptor.
            return new StreamAssetPathFetcher(assetManager, path);
        }
    }
}
