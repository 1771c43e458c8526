/*
 * Every hook defaults to empty, so subclasses override only what they need; both initView
 * overloads and both initData overloads run, the Bundle version first, and onDataEmpty runs last.
 */
package com.app.main.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base screen: sets the layout, then runs the hooks in this order.
 */
abstract class BaseActivity2 : AppCompatActivity() {

    /**
     * Must name a layout resource; it is inflated before any hook runs.
     */
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initTitleBar()
        initView(savedInstanceState)
        initView()
        initViews()
        initContent(savedInstanceState)
        initData(savedInstanceState)
        initData()
        onDataEmpty()
    }

    open fun initTitleBar() {}
    open fun initView(savedInstanceState: Bundle?) {}
    open fun initView() {}
    open fun initViews() {}
    open fun initContent(savedInstanceState: Bundle?) {}
    open fun initData(savedInstanceState: Bundle?) {}
    open fun initData() {}
    open fun onDataEmpty() {}
}
