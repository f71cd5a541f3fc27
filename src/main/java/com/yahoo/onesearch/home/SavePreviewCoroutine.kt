package com.yahoo.onesearch.home

import android.graphics.Bitmap
import android.view.View

class SavePreviewCoroutine(private val view: View, private val fragment: HomeFragment) {
    suspend fun run() {
        try {
            // A failure at any step skips the steps after it, and no exception reaches the caller.
            val bitmap: Bitmap = fragment.previewGenerator.generateHomePreview(view)
            val previewPath: String = fragment.previewPersister.save(
                bitmap,
                fragment.getTabId()
            )
            // The preview is keyed by the same tab id the image was persisted under.
            fragment.homeViewModel.tabRepository.setTabImage(
                fragment.getTabId(),
                previewPath
            )
        } catch (e: Exception) {
            e.message.toString()
        }
    }
}
