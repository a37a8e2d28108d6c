package unnamed;

import com.luck.picture.lib.PictureSelectorPreviewFragment;

/**
 * Forwards the int array unchanged to the fragment's static K method.
 */
public final class PreviewFragmentCallback implements ux<int[]> {
    public final PictureSelectorPreviewFragment fragment;

    public PreviewFragmentCallback(PictureSelectorPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(final int[] result) {
        PictureSelectorPreviewFragment.K(fragment, result);
    }
}
