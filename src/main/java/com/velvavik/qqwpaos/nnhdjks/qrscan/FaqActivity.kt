/*
 * A static page from activity_faq whose only wired control, iv_back, finishes the activity;
 * initView runs from BaseActivity2.onCreate.
 */
package com.velvavik.qqwpaos.nnhdjks.qrscan

import android.view.View
import com.app.main.base.BaseActivity2
import com.dh.synchronization.app.R

/** Questions and answers about sending and receiving. */
class FaqActivity : BaseActivity2() {

    override fun getLayoutId() = R.layout.activity_faq

    override fun initView() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }
}
