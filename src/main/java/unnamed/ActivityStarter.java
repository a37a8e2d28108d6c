/*
 * Launches activities with a chain of fallbacks: an intent may carry a backup intent in its
 * sub_intent_key extra, and that backup may carry its own. mergeSubIntent appends a backup at the
 * end of an existing chain, which unwrapIntent locates. Each host-specific overload wraps its
 * Context, Activity or Fragment in a Launcher. The Launcher-based methods try the outer intent
 * first and, when it throws an Exception, retry with each nested intent in turn, reporting whether
 * any one started.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 启动Activity的静态类
 */
public final class ActivityStarter {

    /**
     * 合并两个 Intent，并有主次之分
     * @param mainIntent 需要执行的意图
     * @param subIntent 补充意图
     * @return 最终意图
     */
    public static Intent mergeSubIntent(@Nullable Intent mainIntent, @Nullable Intent subIntent) {
        // Only the sub intent exists, so it is returned unchanged, along with any fallbacks it
        // already carries.
        if (mainIntent == null && subIntent != null) {
            return subIntent;
        } else if (subIntent == null) {
            // Reached whenever the sub intent is null, so two nulls give null.
            return mainIntent;
        }

        // The new fallback goes on the deepest link, which has no sub_intent_key by construction,
        // so no existing fallback is overwritten. Example: main A already holds C; merging B
        // stores B in C, giving A, then C, then B.
        Intent finalIntent = unwrapIntent(mainIntent);
        finalIntent.putExtra("sub_intent_key",
                subIntent);
        // The outer intent is returned, so a launch tries main first and reaches the new sub only
        // after every earlier link fails.
        return mainIntent;
    }

    /**
     * 拆开被包裹的 Intent
     * @param intent 被封装的 Intent
     * @return 最终意图
     */
    public static Intent unwrapIntent(@NonNull Intent intent) {
        // Recurses one level per nested intent and stops at the first one without a
        // sub_intent_key; an intent with no sub is returned itself.
        Intent subIntent = getSubIntent(intent);
        return subIntent != null ? unwrapIntent(subIntent) : intent;
    }

    /**
     * 获取 Intent 中的 subIntent
     * @param intent 需要处理的 Intent
     * @return 结果
     */
    public static Intent getSubIntent(@NonNull Intent intent) {
        // API 33 and later use the typed overload; older releases only have the untyped generic
        // one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            return intent.getParcelableExtra("sub_intent_key", Intent.class);
        } else {
            return intent.getParcelableExtra("sub_intent_key");
        }
    }

    /**
     * 使用 Context 传递并启动 Intent
     * 如果 Intent 中含有 sub_intent_key，则会启动失败后尝试启动 sub_intent_key
     * @return 是否成功启动任一 Intent
     */
    public static boolean startActivity(@NonNull Context context, Intent intent) {
        return startActivity(new ContextLauncher(context), intent);
    }

    /**
     * 使用 Activity 传递并启动 Intent
     */
    public static boolean startActivityForResult(@NonNull Activity activity, @NonNull Intent intent, int requestCode) {
        return startActivityForResult(new ActivityLauncher(activity), intent, requestCode);
    }

    /**
     * 使用 Activity 传递并启动 Intent
     */
    public static boolean startActivity(@NonNull Activity activity, Intent intent) {
        return startActivity(new ActivityLauncher(activity), intent);
    }

    /**
     * 使用 Platform Fragment 传递并启动 Intent
     */
    public static boolean startActivityForResult(@NonNull android.app.Fragment fragment, @NonNull Intent intent, int requestCode) {
        return startActivityForResult(new FragmentLauncher(fragment), intent, requestCode);
    }

    /**
     * 使用 Platform Fragment 传递并启动 Intent
     */
    public static boolean startActivity(@NonNull android.app.Fragment fragment, Intent intent) {
        return startActivity(new FragmentLauncher(fragment), intent);
    }

    /**
     * 使用 AndroidX Fragment 传递并启动 Intent
     */
    public static boolean startActivityForResult(@NonNull androidx.fragment.app.Fragment fragment, @NonNull Intent intent, int requestCode) {
        return startActivityForResult(new FragmentSupportLauncher(fragment), intent, requestCode);
    }

    /**
     * 使用 AndroidX Fragment 传递并启动 Intent
     */
    public static boolean startActivity(@NonNull androidx.fragment.app.Fragment fragment, Intent intent) {
        return startActivity(new FragmentSupportLauncher(fragment), intent);
    }

    /**
     * Gives every host the same pair of start calls, so the fallback logic below is written once.
     */
    public interface Launcher {
        void startActivity(@NonNull Intent intent);
        void startActivityForResult(@NonNull Intent intent, int requestCode);
    }

    /**
     * On an Exception the error is printed and the intent's own sub intent is retried with the
     * same launcher and requestCode. Returns true at the first start that does not throw, and
     * false once an intent without a sub fails.
     */
    public static boolean startActivityForResult(@NonNull Launcher launcher, @NonNull Intent intent, int requestCode) {
        try {
            launcher.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Intent subIntent = getSubIntent(intent);
            if (subIntent == null) {
                return false;
            }
            return startActivityForResult(launcher, subIntent, requestCode);
        }
    }

    /**
     * Same fallback walk as the for-result version, without a request code.
     */
    public static boolean startActivity(@NonNull Launcher launcher, @NonNull Intent intent) {
        try {
            launcher.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Intent subIntent = getSubIntent(intent);
            if (subIntent == null) {
                return false;
            }
            return startActivity(launcher, subIntent);
        }
    }

    /**
     * Wraps any Context, which may or may not be an Activity.
     */
    public static final class ContextLauncher implements Launcher {
        public final Context context;

        public ContextLauncher(Context context) {
            this.context = context;
        }

        @Override
        public void startActivity(@NonNull Intent intent) {
            context.startActivity(intent);
        }

        @Override
        public void startActivityForResult(@NonNull Intent intent, int requestCode) {
            // 沿 ContextWrapper 链查找宿主 Activity
            Activity activity = null;
            // Unwraps ContextWrapper layers through getBaseContext until an Activity appears; the
            // walk stops at null or at the first context that is neither an Activity nor a
            // wrapper.
            Context current = context;
            while (current != null) {
                if (current instanceof Activity) {
                    activity = (Activity) current;
                    break;
                }
                if (!(current instanceof ContextWrapper)) {
                    break;
                }
                current = ((ContextWrapper) current).getBaseContext();
            }
            if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                // With no Activity in the chain there is nothing to deliver a result to, so the
                // request code is dropped and a plain start is made.
                startActivity(intent);
            }
        }
    }

    public static final class ActivityLauncher implements Launcher {
        public final Activity activity;

        public ActivityLauncher(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void startActivity(@NonNull Intent intent) {
            activity.startActivity(intent);
        }

        @Override
        public void startActivityForResult(@NonNull Intent intent, int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Passes both calls to a platform android.app.Fragment.
     */
    public static final class FragmentLauncher implements Launcher {
        public final android.app.Fragment fragment;

        public FragmentLauncher(android.app.Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void startActivity(@NonNull Intent intent) {
            fragment.startActivity(intent);
        }

        @Override
        public void startActivityForResult(@NonNull Intent intent, int requestCode) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Same delegation for an AndroidX Fragment.
     */
    public static final class FragmentSupportLauncher implements Launcher {
        public final androidx.fragment.app.Fragment fragment;

        public FragmentSupportLauncher(androidx.fragment.app.Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void startActivity(@NonNull Intent intent) {
            fragment.startActivity(intent);
        }

        @Override
        public void startActivityForResult(@NonNull Intent intent, int requestCode) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
