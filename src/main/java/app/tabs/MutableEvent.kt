/*
 * Rapid posts may merge, because postValue delivers only the latest pending value.
 */
package app.tabs

import androidx.lifecycle.MutableLiveData

/**
 * A live value that carries events: post sends one from any thread.
 */
class MutableEvent<T> : MutableLiveData<T>() {
    fun post(value: T?) = postValue(value)
}
