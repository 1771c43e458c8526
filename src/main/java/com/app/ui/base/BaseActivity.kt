/*
 * viewModel is assigned from createViewModel right after the layout is set and before initViews,
 * so views, observers and initData can all use it.
 */
package com.app.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel

/**
 * Base screen with a view model: layout, view model, views, observers, data.
 */
abstract class BaseActivity<VM : ViewModel> : AppCompatActivity() {

    /**
     * Reading it before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: VM

    abstract fun createViewModel(): VM
    abstract fun getLayoutId(): Int
    abstract fun initViews(savedInstanceState: Bundle?)
    abstract fun observeViewModel()
    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        viewModel = createViewModel()
        initViews(savedInstanceState)
        observeViewModel()
        initData()
    }
}
