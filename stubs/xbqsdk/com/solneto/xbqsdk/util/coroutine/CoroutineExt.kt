// Stand-in for the maker's SDK: com.solneto.xbqsdk.util.coroutine (lifecycle-bound launchers and IO switches).
package com.solneto.xbqsdk.util.coroutine

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.kongzue.dialogx.dialogs.WaitDialog
import com.solneto.xbqsdk.XbqSdk
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Runs [block] on the main thread until [owner] is destroyed. */
@JvmName("launchCoroutineIn")
fun launchCoroutine(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit): Job =
    owner.lifecycleScope.launch(block = block)

fun LifecycleOwner.launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job = lifecycleScope.launch(block = block)

fun launchInLifecycle(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit): Job =
    owner.lifecycleScope.launch(block = block)

fun LifecycleOwner.launch(block: suspend CoroutineScope.() -> Unit): Job = lifecycleScope.launch(block = block)

/** Like [launchCoroutine]; an exception is logged and shown as a toast instead of crashing. */
fun LifecycleOwner.launchWithCatch(block: suspend CoroutineScope.() -> Unit): Job = lifecycleScope.launch {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e("XbqSdk", "launchWithCatch", e)
        Toast.makeText(XbqSdk.getContext(), e.message ?: e.toString(), Toast.LENGTH_SHORT).show()
    }
}

/** Like [launchCoroutine], with a wait dialog shown while [block] runs. */
fun LifecycleOwner.launchTask(block: suspend CoroutineScope.() -> Unit): Job = lifecycleScope.launch {
    val dialog = WaitDialog.show("请稍候...")
    try {
        block()
    } finally {
        dialog.doDismiss()
    }
}

suspend fun <T> runInScope(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)

suspend fun <T> runInBackground(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)

suspend fun <T> runOnIo(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)
