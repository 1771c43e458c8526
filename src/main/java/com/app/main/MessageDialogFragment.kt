/*
 * Dialog that shows one string resource. The caller may set messageResId before the dialog is
 * shown, and onViewCreated writes that string into tvMessage, or a default resource when the field
 * is null. Views are cached for each view hierarchy, and the cache is emptied in onDestroyView.
 */
package com.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dh.synchronization.app.R

/**
 * 消息弹窗DialogFragment
 */
class MessageDialogFragment : DialogFragment() {
    
    var messageResId: Int? = null
    
    // 视图缓存字典
    private val viewCache = mutableMapOf<Int, View>()
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(2131492947, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 将消息内容设置到弹窗中
        val tvMessage = findCachedView<TextView>(R.id.tvMessage)
        tvMessage.text = getString(messageResId ?: 2131755056)
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
    
    private fun clearViewCache() {
        viewCache.clear()
    }
    
    /**
     * 通用view查找方法，带缓存机制
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T {
        // The view property is null outside the span between onCreateView and onDestroyView, so
        // lookups only work while the dialog's view exists, and misses are not stored.
        return (viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }) as T
    }
}
