package unnamed

import org.greenrobot.eventbus.EventBus

/** EventBus under the name RichEditorActivity uses (getDefault().post). */
typealias EventPoster = EventBus
