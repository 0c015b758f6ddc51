/*
 * Stand-in for the CC component bus (com.billy.cc.core.component), which no registry serves: a
 * small working bus. Components are found with java.util.ServiceLoader (META-INF/services entries
 * for IComponent) and called by name; a name that no component has gives an error result.
 */
package com.billy.cc.core.component

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.ServiceLoader
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.atomic.AtomicInteger

class CC private constructor(builder: Builder) {
    val componentName: String = builder.componentName
    val actionName: String = builder.actionName
    val context: Context = builder.context ?: application
    val callId: String = "$componentName:${ids.incrementAndGet()}"
    private val params: Map<String, Any?> = builder.params.toMap()
    private val resultLatch = CountDownLatch(1)

    @Volatile
    private var result: CCResult? = null

    fun getParamItem(key: String): Any? = params[key]

    fun getParamItemWithNoKey(): Any? = params[KEY_NO_KEY]

    @Suppress("UNCHECKED_CAST")
    fun <T> getParamItemWithNoKey(defaultValue: T): T = params[KEY_NO_KEY] as T? ?: defaultValue

    /**
     * Calls the component on this thread (or on the main thread where it asks for that) and
     * returns its result, waiting for it when the component answers later.
     */
    fun call(): CCResult {
        val component = registry[componentName]
            ?: return CCResult.error(CCResult.CODE_ERROR_NO_COMPONENT_FOUND, "no component named $componentName")
        calls[callId] = this
        try {
            val answersLater = runOnAskedThread(component)
            if (answersLater) resultLatch.await()
            return result ?: CCResult.error(
                CCResult.CODE_ERROR_CALLBACK_NOT_INVOKED, "$componentName sent no result for $actionName"
            )
        } finally {
            calls.remove(callId)
        }
    }

    /**
     * Calls the component off the calling thread and hands the result to the callback on the
     * main thread.
     */
    fun callAsyncCallbackOnMainThread(callback: IComponentCallback): String {
        worker.execute {
            val ccResult = call()
            mainHandler.post { callback.onResult(this, ccResult) }
        }
        return callId
    }

    private fun runOnAskedThread(component: IComponent): Boolean {
        val onMain = component is IMainThread && component.shouldActionRunOnMainThread(actionName, this)
        if (!onMain || Looper.myLooper() == Looper.getMainLooper()) return component.onCall(this)
        val task = FutureTask { component.onCall(this) }
        mainHandler.post(task)
        return task.get()
    }

    class Builder internal constructor(internal val componentName: String) {
        internal var actionName: String = ""
        internal var context: Context? = null
        internal val params = LinkedHashMap<String, Any?>()

        fun setActionName(actionName: String) = apply { this.actionName = actionName }

        fun setContext(context: Context?) = apply { this.context = context }

        fun setParamWithNoKey(param: Any?) = apply { params[KEY_NO_KEY] = param }

        fun addParam(key: String, value: Any?) = apply { params[key] = value }

        fun setParams(params: Map<String, Any?>) = apply {
            this.params.clear()
            this.params.putAll(params)
        }

        fun build() = CC(this)
    }

    companion object {
        private const val KEY_NO_KEY = CCResult.KEY_NO_KEY
        private val ids = AtomicInteger()
        private val calls = ConcurrentHashMap<String, CC>()
        private val worker = Executors.newCachedThreadPool()
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
        private lateinit var application: Application
        private val registry: Map<String, IComponent> by lazy {
            ServiceLoader.load(IComponent::class.java, IComponent::class.java.classLoader)
                .reversed().associateBy { it.getName() } // the first one listed for a name (tests' before the app's) wins
        }

        @JvmStatic
        fun init(application: Application) {
            this.application = application
        }

        @JvmStatic
        fun obtainBuilder(componentName: String) = Builder(componentName)

        /**
         * Answers the call with this id; a call that has already ended ignores it.
         */
        @JvmStatic
        fun sendCCResult(callId: String?, result: CCResult) {
            calls[callId ?: return]?.let {
                it.result = result
                it.resultLatch.countDown()
            }
        }
    }
}
