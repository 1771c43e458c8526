/*
 * Hosts a four-tab bottom bar whose tabs swap fragments inside the fl_main_data container.
 * initView clears restored fragments, creates the first tab's fragment and shows it through
 * initDefaultTab, then wires each bar item to its click handler. Each handler hides every fragment
 * created so far and resets all four tab visuals. It then adds its own fragment on first use or
 * shows the cached one, and marks its bar item; the selected flag on each LinearLayout is the only
 * record of which tab is current. Views are looked up through a map-backed cache, and the back key
 * must be pressed twice within two seconds to close.
 */
package com.app.main

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import com.dh.synchronization.app.R
import com.app.main.base.BaseActivity2
import com.velvavik.qqwpaos.feedback.TabFourFragment
import com.app.main.tabtwo.TabTwoFragment
import com.app.main.ui.tabone.TabOneFragment
import com.velvavik.qqwpaos.reminder.ReminderFragment
import com.gyf.immersionbar.ImmersionBar
import common.ui.helper.ToastUtils

class MainActivity : BaseActivity2() {
    // 缓存的 Fragment
    private var tabOneFragment: TabOneFragment? = null
    /**
     * Each tab fragment stays null until its tab is first opened, and is then kept and reused,
     * only hidden while another tab is selected; tab one is created in initView.
     */
    private var tabTwoFragment: TabTwoFragment? = null
    private var tabThreeFragment: ReminderFragment? = null
    private var tabFourFragment: TabFourFragment? = null
    
    // 返回键处理
    private var lastBackPressTime: Long = 0
    private val handler = Handler()

    override fun getLayoutId(): Int {
        return 2131492940
    }

    override fun initData() {
        // Fragment 会在 initView() 中初始化
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Tabs that the fragment manager restored after a recreation are removed, so only the tab
        // fragments made below are shown.
        supportFragmentManager.beginTransaction().apply { supportFragmentManager.fragments.filter { it.id == R.id.fl_main_data }.forEach { remove(it) } }.commitNow()
        // After a recreation the activity is a new instance, so the field starts null here and a
        // fresh fragment replaces the ones removed just above.
        if(tabOneFragment == null){
            tabOneFragment = TabOneFragment()
        }
        // 初始化默认 Tab 显示
        initDefaultTab()

        // 设置点击事件
        findCachedView<LinearLayout>(R.id.ll_one).setOnClickListener { onTabOneClick(this@MainActivity,it) }
        findCachedView<LinearLayout>(R.id.ll_two).setOnClickListener { onTabTwoClick(this@MainActivity,it) }
        findCachedView<LinearLayout>(R.id.ll_three).setOnClickListener { onTabThreeClick(this@MainActivity,it) }
        findCachedView<LinearLayout>(R.id.ll_four).setOnClickListener { onTabFourClick(this@MainActivity,it) }
    }
    
    /**
     * Needs tabOneFragment set by initView first, or the !! throws. Tab one gets its selected
     * color, icon and flag here, while the other three keep whatever the layout defines until
     * resetTabs first runs.
     */
    private fun initDefaultTab() {
       with(ImmersionBar.with(this)) {
        statusBarDarkFont(true)
        init() // 初始化沉浸式
    }
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_main_data, tabOneFragment!!)
            .commit()
        findCachedView<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131099697))
        findCachedView<ImageView>(R.id.iv_one).setImageResource(2131558514)
        findCachedView<LinearLayout>(R.id.ll_one).isSelected = true
    }
    
    // 隐藏所有 Fragment
    private fun hideAllFragments(transaction: FragmentTransaction) {
        // Only created fragments are hidden; a null field means that tab was never opened and has
        // nothing in the container.
        tabOneFragment?.let { transaction.hide(it) }
        tabTwoFragment?.let { transaction.hide(it) }
        tabThreeFragment?.let { transaction.hide(it) }
        tabFourFragment?.let { transaction.hide(it) }
    }
    
    // 重置所有 Tab 状态
    private fun resetTabs() {
        // Puts all four bar items back to the unselected flag, text color and icon, so each click
        // handler only restyles the tab it selects; each tab's selected icon is a different
        // resource from the one set here.
        findCachedView<LinearLayout>(R.id.ll_one).isSelected = false
        findCachedView<LinearLayout>(R.id.ll_two).isSelected = false
        findCachedView<LinearLayout>(R.id.ll_three).isSelected = false
        findCachedView<LinearLayout>(R.id.ll_four).isSelected = false
        
        findCachedView<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131099707))
        findCachedView<TextView>(R.id.tv_two).setTextColor(resources.getColor(2131099707))
        findCachedView<TextView>(R.id.tv_three).setTextColor(resources.getColor(2131099707))
        findCachedView<TextView>(R.id.tv_four).setTextColor(resources.getColor(2131099707))
        
        findCachedView<ImageView>(R.id.iv_one).setImageResource(2131558515)
        findCachedView<ImageView>(R.id.iv_two).setImageResource(2131558521)
        findCachedView<ImageView>(R.id.iv_three).setImageResource(2131558517)
        findCachedView<ImageView>(R.id.iv_four).setImageResource(2131558519)
    }

    private fun onTabOneClick(
        mainActivity: MainActivity,
        it: View
    ) {
        // The selected flag doubles as the current-tab marker, so clicking the tab already shown
        // returns before any transaction starts.
        if (findCachedView<LinearLayout>(R.id.ll_one).isSelected){
            return
        }
        // The hides and the add or show below are queued into this one transaction, so once it
        // commits the chosen fragment is the only visible one of the four.
        val transaction = supportFragmentManager.beginTransaction()
        hideAllFragments(transaction)
        resetTabs()
        with(ImmersionBar.with(this@MainActivity)) {
            statusBarDarkFont(true)
            init() // 设置状态栏字体为深色
        }
        // On the first visit, adding the fragment also makes it visible; later visits show the
        // instance that an earlier switch hid.
        if (tabOneFragment == null) {
            tabOneFragment = TabOneFragment()
            transaction.add(R.id.fl_main_data, tabOneFragment!!)
        } else {
            transaction.show(tabOneFragment!!)
        }
        // 设置选中状态
        findCachedView<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131099697))
        findCachedView<ImageView>(R.id.iv_one).setImageResource(2131558514)
        findCachedView<LinearLayout>(R.id.ll_one).isSelected = true
        
        // The commit is scheduled rather than immediate, so the fragment switch lands after the
        // tab visuals above have already changed.
        transaction.commit()
    }

    private fun onTabTwoClick(
        mainActivity: MainActivity,
        it: View
    ) {
        // Same flow as tab one, using tab two's fragment, text, icon and bar item.
        if (findCachedView<LinearLayout>(R.id.ll_two).isSelected){
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        hideAllFragments(transaction)
        resetTabs()
        with(ImmersionBar.with(this@MainActivity)) {
            statusBarDarkFont(true)
            init() // 设置状态栏字体为深色
        }
        if (tabTwoFragment == null) {
            tabTwoFragment = TabTwoFragment()
            transaction.add(R.id.fl_main_data, tabTwoFragment!!)
        } else {
            transaction.show(tabTwoFragment!!)
        }
        
        // 设置选中状态
        findCachedView<TextView>(R.id.tv_two).setTextColor(resources.getColor(2131099697))
        findCachedView<ImageView>(R.id.iv_two).setImageResource(2131558520)
        findCachedView<LinearLayout>(R.id.ll_two).isSelected = true
        
        transaction.commit()
    }

    private fun onTabThreeClick(
        mainActivity: MainActivity,
        it: View
    ) {
        if (findCachedView<LinearLayout>(R.id.ll_three).isSelected){
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        hideAllFragments(transaction)
        resetTabs()
        with(ImmersionBar.with(this@MainActivity)) {
            statusBarDarkFont(true)
            init() // 设置状态栏字体为深色
        }
        if (tabThreeFragment == null) {
            tabThreeFragment = ReminderFragment()
            transaction.add(R.id.fl_main_data, tabThreeFragment!!)
        }
        // Here show runs after an add as well, so the fragment ends up visible whether it was just
        // added or hidden earlier.
        transaction.show(tabThreeFragment!!)
        
        // 设置选中状态
        findCachedView<TextView>(R.id.tv_three).setTextColor(resources.getColor(2131099697))
        findCachedView<ImageView>(R.id.iv_three).setImageResource(2131558516)
        findCachedView<LinearLayout>(R.id.ll_three).isSelected = true

        transaction.commit()
    }

    private fun onTabFourClick(
        mainActivity: MainActivity,
        it: View
    ) {
        // Same flow as tab three, with show likewise called on both the add and reuse paths.
        if (findCachedView<LinearLayout>(R.id.ll_four).isSelected){
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        hideAllFragments(transaction)
        resetTabs()
        with(ImmersionBar.with(this@MainActivity)) {
            statusBarDarkFont(true)
            init() // 设置状态栏字体为深色
        }
        if (tabFourFragment == null) {
            tabFourFragment = TabFourFragment()
            transaction.add(R.id.fl_main_data, tabFourFragment!!)
        }
        transaction.show(tabFourFragment!!)
        
        // 设置选中状态
        findCachedView<TextView>(R.id.tv_four).setTextColor(resources.getColor(2131099697))
        findCachedView<ImageView>(R.id.iv_four).setImageResource(2131558518)
        findCachedView<LinearLayout>(R.id.ll_four).isSelected = true
        
        transaction.commit()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Closes only if the previous press came within 2000 ms. Example: a press at 10000 ms shows
     * the toast and stores 10000; a press at 11500 gives 1500, so finish runs; a press at 12500
     * instead gives 2500, so the toast shows again and 12500 is stored. Because lastBackPressTime
     * starts at 0, the first press always toasts. A gap of exactly 2000 ms closes.
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()

        if (currentTime - lastBackPressTime > 2000) {
            ToastUtils.showToast("再按一次退出程序")
            lastBackPressTime = currentTime
        } else {
            finish()  // 直接关闭当前页面
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears any callbacks or messages still queued on the handler so none run after
        // destruction.
        handler.removeCallbacksAndMessages(null)
    }

    // 视图缓存字典
    private val viewCache = mutableMapOf<Int, View>()
    
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T {
        // Only views that are found get stored, so an id with no view is searched again on every
        // call. The cache is never cleared, because these views belong to the activity's own
        // layout for its whole life.
        return (viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }) as T
    }

}
