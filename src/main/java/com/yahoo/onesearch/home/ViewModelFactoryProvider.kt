/*
 * Supplies the fragment's viewModelFactory through a function. Ids 0 and 1 both return the
 * factory, read fresh on each call, and any other id throws NullPointerException.
 */
package com.yahoo.onesearch.home

import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val id: Int, private val fragment: HomeFragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return when (id) {
            0 -> fragment.viewModelFactory
            1 -> fragment.viewModelFactory
            else -> throw NullPointerException()
        }
    }

}
