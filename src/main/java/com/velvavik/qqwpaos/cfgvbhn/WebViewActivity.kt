/*
 * Builds its page in code: a vertical LinearLayout with a padded title TextView over a WebView
 * that fills the remaining space.
 */
package com.velvavik.qqwpaos.cfgvbhn

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** Web page: shows the extra "title" above a WebView that loads the extra "url". */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val page = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        page.addView(TextView(this).apply {
            // A missing title extra leaves the text empty.
            text = intent.getStringExtra("title")
            textSize = 18f
            setPadding(32, 32, 32, 32)
        })
        val web = WebView(this)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        web.webViewClient = WebViewClient()
        web.loadUrl(intent.getStringExtra("url").orEmpty())
        page.addView(web, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        setContentView(page)
    }
}
