package unnamed

import android.content.Context
import androidx.room.Room
import com.solneto.wordeditor.alioss.AliOssImpl
import com.solneto.wordeditor.convert.DocConvertImpl
import com.solneto.wordeditor.db.DocDatabase
import javax.inject.Inject

/**
 * The application's component: makes the app's services, each once on first use, and fills the
 * @Inject fields of the activities and fragments by field type. A field of another class (the
 * adapters, EditorFeature) gets a new instance of that class.
 */
class AppComponent(val context: Context) : VideoCourseFragmentInjector, EditorMenuFragmentInjector,
    FontSettingFragmentInjector, HomeFragmentInjector, LoginFragmentInjector, TemplatesFragmentInjector,
    MediaStoreFileFragmentInjector, StorageFileFragmentInjector, WxQQFilesFragmentInjector {
    val authApi: AuthApi by lazy { AuthApiImpl() }
    val commonApi: CommonApi by lazy { CommonApiImpl() }
    val officeEditorApi: OfficeEditorApi by lazy { OfficeEditorApiImpl() }
    val docConvertApi: DocConvertApi by lazy { DocConvertApiImpl() }
    val docDatabase: DocDatabase by lazy { Room.databaseBuilder(context, DocDatabase::class.java, "doc.db").build() }
    val fileStorageApi: FileStorageApi by lazy { AliOssImpl(context) }
    val docConvert: DocConvert by lazy { DocConvertImpl(context, docConvertApi, fileStorageApi) }
    val wxEnvChecker: WxEnvChecker by lazy { WxEnvChecker() }

    private fun provide(type: Class<*>): Any = when (type) {
        AuthApi::class.java -> authApi
        CommonApi::class.java -> commonApi
        OfficeEditorApi::class.java -> officeEditorApi
        DocDatabase::class.java -> docDatabase
        FileStorageApi::class.java -> fileStorageApi
        DocConvert::class.java -> docConvert
        WxEnvChecker::class.java -> wxEnvChecker
        else -> type.getDeclaredConstructor().newInstance()
    }

    override fun inject(target: Any) {
        var cls: Class<*>? = target.javaClass
        while (cls != null) {
            for (field in cls.declaredFields) {
                if (field.isAnnotationPresent(Inject::class.java)) {
                    field.isAccessible = true
                    field.set(target, provide(field.type))
                }
            }
            cls = cls.superclass
        }
    }

    companion object {
        /** The component of the application [context] belongs to. */
        @JvmStatic
        fun of(context: Context): AppComponent = (context.applicationContext as BaseApplication).component
    }
}
