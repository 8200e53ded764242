/*
 * Queues item ids for download and fetches each through repo, with at most maxConcurrentRequests
 * requests in flight at once. addItem either re-emits an already downloaded entry or queues the id
 * and starts one drain loop, guarded by isProcessing. Each request runs under fetchJob, a
 * supervisor child of the fragment's lifecycle job, so a failing request leaves the others
 * running, and cancelling fetchJob stops all of them. Finished items are merged under resultMutex
 * into the latest map and emitted on dataResults, while loadingState follows the drain loop.
 * cancelAllRequests clears the cache and the queue, resets the counter and swaps fetchJob.
 */
package com.melrelix.esl.service_tag

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.melrelix.common.util.eLog
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DemoDataManager(private val fragment: Fragment, private val repo: TagRepo
                      , private val maxConcurrentRequests: Int = 3) {

    /**
     * Handle of the drain loop, kept so that cancelAllRequests can stop it.
     */
    private var currentJob: Job? = null
    /**
     * Cache keyed by id; addItem counts an entry as downloaded only when its demoData is
     * non-empty.
     */
    private val demoDataMap = ConcurrentHashMap<String, ItemData>()
    private val requestQueue = ConcurrentLinkedQueue<String>()
    /**
     * In-flight request count; it is changed together with fetchJob under a lock on this object.
     */
    private val activeRequests = AtomicInteger(0)
    /**
     * A supervisor parented to the fragment's lifecycle job: one failed request does not cancel
     * its siblings, and lifecycle destruction cancels them all.
     */
    private var fetchJob = SupervisorJob(fragment.lifecycleScope.coroutineContext[Job])
    private val resultMutex = Mutex()
    /**
     * True while a drain loop exists, so that only one loop is launched at a time.
     */
    private val isProcessing = AtomicBoolean(false)

    private val _loadingState = MutableStateFlow<LoadingState>(LoadingState.Idle)
    val loadingState: StateFlow<LoadingState> = _loadingState.asStateFlow()

    // 数据流
    private val _dataResults = MutableSharedFlow<Map<String, ItemData>>(replay = 1)
    val dataResults = _dataResults.asSharedFlow()

    /**
     * Times the repo call, and caches and returns the item only when demoData is non-empty;
     * otherwise it returns an empty item with the timing and leaves the cache as it was.
     */
    private suspend fun fetchData(id: String): ItemData {
        val startTime = System.currentTimeMillis()
        val responseResult = repo.getTemplateData(id)
        val requestTime = System.currentTimeMillis() - startTime
        val demoResult = responseResult.data
        if (demoResult != null && !TextUtils.isEmpty(demoResult.demoData)) {
            return ItemData(
                id,
                demoResult.demoName ?: "",
                demoResult.demoData ?: "",
                requestTime
            ).also {
                demoDataMap[id] = it
            }
        }
        return ItemData(id, "", "", requestTime)
    }

    private fun handleRequestError(id: String, error: Exception) {

    }

    private suspend fun processQueue() {
        // The loop ends once the queue is empty, even while requests are still in flight, so Idle
        // means the queue is drained.
        while (requestQueue.isNotEmpty() && currentCoroutineContext().isActive) {
            if (activeRequests.get() < maxConcurrentRequests) {
                // poll can return null if the queue was cleared concurrently; continue re-checks
                // the loop condition.
                val id = requestQueue.poll() ?: continue
                val requestJob = synchronized(activeRequests) { activeRequests.incrementAndGet(); fetchJob }
                fragment.lifecycleScope.launch(Dispatchers.IO + requestJob) {
                    try {
                        val data = fetchData(id)
                        updateResult(id, data)
                    } catch (e: Exception) {
                        handleRequestError(id, e)
                    } finally {
                        synchronized(activeRequests) {
                            // If cancelAllRequests cancelled this job, it already reset the count
                            // to 0, so skipping the decrement keeps the count from going below
                            // zero.
                            if (!requestJob.isCancelled) activeRequests.decrementAndGet()
                        }
                    }
                }
            } else {
                // When the limit is reached, for example 3 of 3 in flight, it checks again every
                // 100 ms until a slot frees.
                delay(100)
            }
        }
    }

    private fun startProcessingQueue() {
        if (isProcessing.compareAndSet(false, true)) {
            currentJob = fragment.lifecycleScope.launch(Dispatchers.IO) {
                _loadingState.value = LoadingState.Loading
                try {
                    processQueue()
                } catch (e: CancellationException) {
                    // 忽略取消异常
                } catch (e: Exception) {
                    _loadingState.value = LoadingState.Error(e.message ?: "未知错误")
                } finally {
                    // The flag is reset before the queue is re-checked: an id added while this
                    // loop was ending saw the flag still set, and this check starts a new loop for
                    // it.
                    isProcessing.set(false)
                    _loadingState.value = LoadingState.Idle
                    if (requestQueue.isNotEmpty()) startProcessingQueue()
                }
            }
        }
    }

    private suspend fun updateResult(id: String, data: ItemData) {
        resultMutex.withLock {
            // The mutex keeps concurrent finishes from reading the same snapshot: with {a} last, b
            // and c finishing together emit {a,b}, then {a,b,c}.
            val currentResults = _dataResults.replayCache.lastOrNull()?.toMutableMap() ?: mutableMapOf()
            currentResults[id] = data
            _dataResults.emit(currentResults)
        }
    }

    suspend fun addItem(demoId: String){
        val data = demoDataMap[demoId]
        if (data != null && !TextUtils.isEmpty(data.demoData)) {
            eLog(TAG,"ID为【$demoId】的数据已经下载好，不需要重复下载")
            updateResult(demoId,data)
        } else {
            eLog(TAG,"准备下载ID为【$demoId】的数据")
            // A placeholder with empty demoData, so until its download succeeds, adding the same
            // id again queues it again.
            demoDataMap[demoId] = ItemData(demoId, "", "", 0)
            requestQueue.add(demoId)
            LogUtils.d("添加任务=$demoId")
            startProcessingQueue()
        }
    }

    fun cancelAllRequests() {
        demoDataMap.clear()
        currentJob?.cancel()
        requestQueue.clear()
        synchronized(activeRequests) {
            fetchJob.cancel()
            // The old job stays cancelled, so later requests need a fresh supervisor under the
            // same lifecycle job.
            fetchJob = SupervisorJob(fragment.lifecycleScope.coroutineContext[Job])
            activeRequests.getAndSet(0)
        }
        isProcessing.set(false)
        _loadingState.value = LoadingState.Idle
    }

    suspend fun clearData(){
        // The empty map becomes the replayed value, so the next updateResult starts from empty;
        // demoDataMap keeps its entries.
        _dataResults.emit(emptyMap())
    }

    companion object {
        private const val TAG = "Download"
    }
}
