/*
 * Builds an explicit intent carrying url, title and type extras and starts WebViewActivity with it
 * from the given context.
 */
package app.ui.module.webview

import android.content.Context
import android.content.Intent

import com.velvavik.qqwpaos.cfgvbhn.WebViewActivity

object WebPageLauncher {

    //打开活动
    fun openWebView(context: Context?, url: String?, title: String?, type: Int = 0) {
        val intent = Intent()
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        intent.putExtra("type", type)
        // A null context throws here, before any activity starts.
        intent.setClass(context!!, WebViewActivity::class.java)
        context.startActivity(intent)
    }
}
