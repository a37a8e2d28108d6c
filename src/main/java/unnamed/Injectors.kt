package unnamed

/** Fills the @Inject fields of [target]; the application's component is each injector below. */
interface Injector {
    fun inject(target: Any)
}

interface VideoCourseFragmentInjector : Injector
interface EditorMenuFragmentInjector : Injector
interface FontSettingFragmentInjector : Injector
interface HomeFragmentInjector : Injector
interface LoginFragmentInjector : Injector
interface TemplatesFragmentInjector : Injector
interface MediaStoreFileFragmentInjector : Injector
interface StorageFileFragmentInjector : Injector
interface WxQQFilesFragmentInjector : Injector
