package com.solneto.wordeditor.ui

import com.blankj.utilcode.util.ConvertUtils
import java.io.File
import java.util.concurrent.atomic.AtomicLong

/** Clears cache folders on a background thread; MineFragment waits for a running clear before it measures the caches. */
class CacheManager {

    /** A clear running on [thread]; [size] is the bytes it has still to delete. */
    class Task(val thread: Thread, val size: AtomicLong?)

    @Volatile
    private var task: Task? = null

    /** The clear still running, or null. */
    fun currentTask(): Task? = task?.takeIf { it.thread.isAlive }

    /** Deletes what [folders] hold (the folders stay), then runs [done] on that thread. */
    fun clear(folders: List<File?>, done: () -> Unit) {
        val files = folders.flatMap { it?.listFiles().orEmpty().asList() }
        val size = AtomicLong(files.sumOf { it.sizeOf() })
        val thread = Thread {
            files.forEach { size.addAndGet(-it.sizeOf()); it.deleteRecursively() }
            done()
        }
        task = Task(thread, size)
        thread.start()
    }

    companion object {
        private val instance = CacheManager()

        fun getInstance() = instance
    }
}

/** The cache clears of the web pages; none runs unless one is started on [cacheManager]. */
object WebCacheManager {
    val cacheManager = CacheManager()

    fun getInstance() = this
}

/** The bytes of this file, or of all files under this folder; 0 for null or a missing file. */
fun File?.sizeOf(): Long = this?.walk()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L

/** A byte count with its unit and one decimal, e.g. "1.2MB". */
fun formatSize(bytes: Long): String = ConvertUtils.byte2FitMemorySize(bytes, 1)
