package unnamed

import com.blankj.utilcode.util.BarUtils

/** utilcode's BarUtils under the name HomeFragment uses (getStatusBarHeight). */
typealias StatusBarHelper = BarUtils
