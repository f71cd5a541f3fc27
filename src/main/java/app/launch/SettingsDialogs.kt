/*
 * Builds two dialogs: a download confirmation that hands a web file to the system DownloadManager,
 * and a popup menu whose entries are hidden according to MenuMode and the bookmark flag. Both are
 * stateless helpers on a singleton object. The download dialog shows itself, while the menu dialog
 * is returned unshown for the caller to wire up and display. CancelListener closes the download
 * dialog when its negative button is tapped.
 */
package app.launch

import android.app.Activity
import android.app.Dialog
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.yahoo.onesearch.R

object SettingsDialogs {
    /**
     * Asks the user to confirm a download and hands it to the system DownloadManager.
     *
     * @param context  Must be an Activity when the download is confirmed
     * @param url      Only http and https addresses are accepted
     * @param filename Passed to URLUtil.guessFileName as the content disposition
     * @param userAgent Sent as the User-Agent header of the download request
     * @param mimeType Used to guess the file name
     */
    fun showDownloadDialog(context: Context, url: String?, filename: String?,
                           userAgent: String?, mimeType: String?) {
        if (url != null && !url.startsWith("https://") && !url.startsWith("http://")) {
            Toast.makeText(context, context.getString(R.string.download_dialog_title), Toast.LENGTH_SHORT)
                .show()
            return
        }
        // The guessed name is used twice: it is appended to the message and used as the file name
        // in the public Downloads directory, so the two always match.
        val fname = URLUtil.guessFileName(url, filename, mimeType)
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle(context.getString(R.string.mini_browser_download))
        builder.setMessage(
            context.getString(R.string.mini_browser_download_message)
                    + fname
        )
        builder.setCancelable(true)
        // The click handler casts the context to Activity outside the try, so a non-Activity
        // context throws there and never reaches the fallback below.
        builder.setPositiveButton(
            context.getString(R.string.mini_browser_download)
        ) { _, _ ->
            val activity = context as Activity
            // Any exception while building or enqueuing the request is caught below. Nothing is
            // reported to the user unless the download provider turns out to be disabled.
            try {
                var request: DownloadManager.Request =
                    DownloadManager.Request(Uri.parse(url))

                request.addRequestHeader("User-Agent", userAgent)
                request.allowScanningByMediaScanner()
                // The system notification stays visible after completion, so the user can open the
                // file from it.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                val downloadManager: DownloadManager =
                    activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS, fname
                )
                // The id returned by enqueue is discarded, so this code never tracks or cancels
                // the download later.
                downloadManager.enqueue(request)
            } catch (ex: Exception) {
                // The download provider may be disabled; send the user to its settings page
                val info: ApplicationInfo =
                    activity.getPackageManager()
                        .getApplicationInfo("com.android.providers.downloads", 0)
                // When the provider is enabled, the exception is dropped and the dialog simply
                // closes.
                if (!info.enabled) {
                    try {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.setData(Uri.parse("package:com.android.providers.downloads"))
                        activity.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.message
                        // Falls back to the general application list when the per-app details
                        // screen cannot be opened.
                        activity.startActivity(Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS))
                    }
                }
            }
        }
        builder.setNegativeButton(
            context.getString(R.string.mini_browser_download_cancel),
            CancelListener
        )
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Calls cancel rather than dismiss, so any cancel listener on the dialog also runs. It holds
     * no state, so one instance serves every dialog.
     */
    object CancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.cancel()
        }
    }

    fun createMoreDialog(context: Context, menuMode: MenuMode, showBookmark: Boolean): Dialog {
        val dialog = Dialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_setting_more, null)

        // For example, FROM_HOME hides share, title, add-to-bookmark and the border, while SHOW
        // makes add-to-bookmark visible before the bookmark flag below is applied.
        when(menuMode) {
            MenuMode.FROM_HOME -> {
                view.findViewById<TextView>(R.id.share)!!.visibility = View.GONE
                view.findViewById<TextView>(R.id.title)!!.visibility = View.GONE
                view.findViewById<TextView>(R.id.add_to_bookmark)!!.visibility = View.GONE
                view.findViewById<ImageView>(R.id.border)!!.visibility = View.GONE
            }
            MenuMode.NOT_SHOW -> {
                view.findViewById<TextView>(R.id.add_to_bookmark)!!.visibility = View.GONE
            }
            MenuMode.SHOW -> {
                view.findViewById<TextView>(R.id.add_to_bookmark)!!.visibility = View.VISIBLE
            }
        }

        // A false showBookmark overrides MenuMode.SHOW: add-to-bookmark and bookmark are both
        // hidden whatever the mode.
        if(!showBookmark) {
            view.findViewById<TextView>(R.id.add_to_bookmark)!!.visibility = View.GONE
        }
        if(!showBookmark) {
            view.findViewById<TextView>(R.id.bookmark)!!.visibility = View.GONE
        }

        val dialogWindow = dialog.window
        // Without a window the inflated view is never attached, and the returned dialog has no
        // content.
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp = dialogWindow.attributes

            // With this gravity, x and y are pixel offsets inward from the end and bottom edges.
            // The menu therefore sits 20 px from the end edge and 200 px above the bottom.
            lp.gravity = Gravity.BOTTOM or Gravity.END // 右下角
            lp.x = 20 // 新位置X坐标
            lp.y = 200 // 新位置Y坐标

            dialogWindow.setContentView(view, lp)
        }

        return dialog
    }

    /**
     * Chooses which header entries createMoreDialog shows before the bookmark flag is applied.
     */
    enum class MenuMode {
        FROM_HOME, NOT_SHOW, SHOW
    }
}
