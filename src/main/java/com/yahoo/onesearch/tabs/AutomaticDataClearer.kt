/*
 * Clears tab data when the first ON_START arrives and reports progress through LiveData, which
 * starts at INITIALIZING and becomes FINISHED once cleanup ends. Its coroutines run on the main
 * dispatcher under one Job, and cleanUp itself runs on the IO dispatcher.
 */
package com.yahoo.onesearch.tabs

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import app.tabs.InitState
import app.tabs.TabCleaner
import app.tabs.TabStateProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

class AutomaticDataClearer(private val clearDataAction : TabCleaner) : CoroutineScope,
    LifecycleObserver, TabStateProvider {
    private var enabled = true
    private val job = Job()
    private val clearState: MutableLiveData<InitState> = MutableLiveData()

    init {
        clearState.value = InitState.INITIALIZING
    }

    override fun observeLoadState() = clearState as LiveData<InitState>

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Becomes true as soon as enabled is reset after the first clear, which can be before the
     * posted FINISHED value reaches observers.
     */
    override fun isInitialized() : Boolean = !enabled

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        launch { onAppForegroundedAsync() }
    }

    private suspend fun onAppForegroundedAsync() {
        if (enabled) {
            clearDataWhenAppInForeground()
        }

        // Reset after every run, so later ON_START events find it false and skip the clear.
        enabled = false
    }

    private suspend fun clearDataWhenAppInForeground() {
        withContext(Dispatchers.IO) {
            clearDataAction.cleanUp()
        }

        withContext(Dispatchers.Main) {
            // Observers see FINISHED only after cleanUp on the IO dispatcher has returned.
            clearState.postValue(InitState.FINISHED)
        }
    }
}
