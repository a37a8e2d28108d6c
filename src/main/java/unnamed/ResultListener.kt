package unnamed

import com.luck.picture.lib.interfaces.OnResultCallbackListener

typealias ResultListener<T> = OnResultCallbackListener<T>
