/*
 * The static field stays null until some code assigns it, so earlier reads see null.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * 保存共享 SharedPreferences 实例的静态类。
 */
public final class PreferencesHolder {
    public static SharedPreferences preferences;

}
