/*
 * onCreateView inflates the subclass layout; onViewCreated then runs initViews before initData, so
 * both hooks can call requireView.
 */
package com.caller.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base tab: inflates the layout, then sets up views and data once the view exists.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int
    abstract fun initViews()
    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
    }
}
