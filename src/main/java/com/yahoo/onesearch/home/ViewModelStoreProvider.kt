package com.yahoo.onesearch.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

// id 0 takes the activity's store of a fragment, id 1 the store of the owner a producer returns
class ViewModelStoreProvider(private val id: Int, private val owner: Any) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return when (id) {
            // requireActivity throws if the fragment is not attached to an activity.
            0 -> (owner as Fragment).requireActivity().viewModelStore
            // The producer runs on every call, so the owner is looked up again each time.
            1 -> ((owner as Function0<*>).invoke() as ViewModelStoreOwner).viewModelStore
            else -> throw NullPointerException()
        }
    }

}
