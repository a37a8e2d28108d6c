/*
 * Shows the same drawable in every state and marks selection by tinting it with selectedColor.
 * SRC_ATOP limits the color to the drawable's opaque pixels.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public final class SelectedColorDrawable extends StateListDrawable {
    public final int selectedColor;

    public SelectedColorDrawable(Drawable drawable, int selectedColor) {
        this.selectedColor = selectedColor;
        addState(new int[]{android.R.attr.state_selected}, drawable);
        // The empty state set matches any state, so, added last, it is the fallback after the
        // selected entry.
        addState(new int[]{ }, drawable);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        boolean selected = false;
        for (int item : stateSet) {
            if (item == android.R.attr.state_selected) {
                selected = true;
                break;
            }
        }

        if (selected) {
            setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
        // The superclass still picks the matching child, and its result tells whether the drawable
        // changed.
        return super.onStateChange(stateSet);
    }
}
