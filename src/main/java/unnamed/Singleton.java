/*
 * Lazily creates the shared Singleton on the first getInstance call, rechecking under a lock on
 * the class before constructing it.
 */
package unnamed;

public final class Singleton {
    public static Singleton instance;

    // 双重检查加锁获取单例对象
    public static Singleton getInstance() {
        if (instance == null) {
            synchronized (Singleton.class) {
                if (instance == null) {
                    instance = new Singleton();
                }
            }
        }
        return instance;
    }
}
