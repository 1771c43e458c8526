/*
 * Scans a QR code with a camera view, parses the text into an ErCodeBean, asks ConnectionManager
 * to send command 1 to the scanned ip with this device's address, and shows a waiting popup. A
 * handler timer checks again 5000 ms later: if the popup is still up, it is swapped for a retry
 * dialog whose callback resends the command and restarts the wait. When the listener reports a
 * connection, pending timers are dropped, a success dialog shows for 2000 ms, and then the
 * transfer screen opens with the bean while this activity finishes. The camera starts in onStart,
 * stops in onStop and is released in onDestroy.
 */
package com.velvavik.qqwpaos.nnhdjks.qrscan

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView

import com.dh.synchronization.app.R
import com.app.main.base.BaseActivity2
import com.velvavik.qqwpaos.feedback.FeedbackActivity

import core.transfer.feature.connect.bean.ErCodeBean
import app.ui.widget.popup.dialog.ConnectSuccessDialog
import app.ui.widget.popup.dialog.ConnectFailedDialog
import app.ui.widget.popup.dialog.ConnectingDialog
import core.transfer.feature.connect.wifi.ConnectionManager
import common.transfer.module.data.util.NetworkUtils
import core.util.helper.JsonHelper
import common.util.ui.StatusBarHelper
import common.util.ui.ViewActionBinder
import org.jetbrains.anko.internals.AnkoInternals

class QrScanActivity : BaseActivity2(), QRCodeView.Delegate {

    /**
     * Shared by the scan, retry and success paths: the waiting popup, or the retry dialog that
     * replaced it. Its isShowing state decides which dialog comes next.
     */
    var loadingDialog: Dialog? = null  // 声明为实例变量
    /**
     * Replaced on each successful parse; the retry callback and the transfer launch both read the
     * most recent scan.
     */
    var erCodeBean = ErCodeBean()
    /**
     * Bound to the main looper so the delayed result checks run on the UI thread; onDestroy and a
     * successful connection clear every callback queued on it.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * 显示扫码结果对话框
     */
    private fun showResultDialog(activity: QrScanActivity) {
        // If neither dialog is showing, for example because the success path already dismissed it,
        // the timer does nothing.
        if (activity.loadingDialog != null && activity.loadingDialog!!.isShowing) {
            activity.loadingDialog!!.dismiss()

            val blockChainOrderDialog = ConnectFailedDialog(activity)
            blockChainOrderDialog.show()
            // Storing the retry dialog keeps the chain going: if it is still up at the next
            // timeout, it is replaced by a fresh retry dialog.
            activity.loadingDialog = blockChainOrderDialog
            // When the retry dialog calls back, command 1 is resent, and a new waiting popup plus
            // a new 5000 ms check repeat the scan path.
            blockChainOrderDialog.callback = {
                ConnectionManager.sendCommand(activity, activity.erCodeBean.ip, 1, NetworkUtils.getIpAddress(activity))

                // 再显示新对话框
                activity.loadingDialog = ConnectingDialog(activity)
                activity.loadingDialog!!.show()

                // 5秒后显示结果
                activity.scheduleResultDialog()
            }
        }
    }

    fun onBackClick(activity: QrScanActivity, view: View) {
        activity.finish()
    }

    override fun onDestroy() {
        // The camera view is released before the base class tears the activity down.
        findViewById<ZXingView>(R.id.zxingview).onDestroy()
        super.onDestroy()
        // Removing queued posts keeps a pending result check from opening a dialog on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onStart() {
        super.onStart()
        findViewById<ZXingView>(R.id.zxingview).startCamera()
        // Recognition results arrive through the delegate methods below, which initContent
        // registers.
        findViewById<ZXingView>(R.id.zxingview).startSpotAndShowRect()
    }

    override fun onStop() {
        findViewById<ZXingView>(R.id.zxingview).stopCamera()
        super.onStop()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    override fun onScanQRCodeSuccess(result: String?) {
        println("识别数据为$result")
        vibrate2()
        // A null or empty result, or text that is not an ErCodeBean's JSON, only vibrates;
        // nothing is attached and no popup is shown.
        if (!result.isNullOrEmpty()) {
            // A RuntimeException from parsing keeps the previous erCodeBean and returns before any
            // command is sent.
            erCodeBean = try { JsonHelper.fromJson(result, ErCodeBean::class.java) as ErCodeBean } catch (e: RuntimeException) { return }
            ConnectionManager.sendCommand(
                this,
                erCodeBean.ip,
                1,
                NetworkUtils.getIpAddress(this)
            )
            loadingDialog = ConnectingDialog(this)
            loadingDialog!!.show()

            // 5秒后显示结果
            scheduleResultDialog()
        }
    }

    fun scheduleResultDialog() {
        // Each call posts its own runnable. A scan at t=0 is checked at t=5000, and a retry tapped
        // at t=7000 is checked at t=12000.
        handler.postDelayed({ showResultDialog(this) }, 5000L)
    }

    override fun onScanQRCodeOpenCameraError() {
    }

    fun vibrate2() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }

    override fun initTitleBar() {
        val topLayout: RelativeLayout = findViewById(R.id.rl_top)
        StatusBarHelper.setupPadding(this, topLayout)
        StatusBarHelper.setLightStatusBar(this)
    }

    override fun initContent(savedInstanceState: Bundle?) {
        findViewById<ZXingView>(R.id.zxingview).setDelegate(this)
        val back: ImageView = findViewById(R.id.iv_back)
        back.setOnClickListener(View.OnClickListener { View -> onBackClick(this, View) })

        // WiFi设置
        val commit = findViewById<AppCompatTextView>(R.id.tv_commit)
        ViewActionBinder.bindClick(commit, object : ViewActionBinder.OnViewClick {
            override fun onClick() {
                //打开手机WiFi设置的界面
                val intent = Intent("android.settings.WIFI_SETTINGS")
                // Opens the system Wi-Fi settings screen through its action string, with request
                // code 1000.
                startActivityForResult(intent, 1000)
            }
        })


        // 常见问题
        val faq = findViewById<AppCompatTextView>(R.id.tv_faq)
        ViewActionBinder.bindClick(faq, object : ViewActionBinder.OnViewClick {
            override fun onClick() {
                AnkoInternals.internalStartActivity(
                    this@QrScanActivity,
                    FaqActivity::class.java, arrayOf()
                )
            }
        })

        // 意见反馈
        val feedback = findViewById<AppCompatTextView>(R.id.tv_feedback)
        ViewActionBinder.bindClick(feedback, object : ViewActionBinder.OnViewClick {
            override fun onClick() {
                AnkoInternals.internalStartActivity(
                    this@QrScanActivity,
                    FeedbackActivity::class.java, arrayOf()
                )
            }
        })


        // onConnected switches to the UI thread with runOnUiThread before it touches any dialogs.
        ConnectionManager.listen(this, object : ConnectionManager.Listener {

            override fun onConnected() {
                println("USYGXBTU-----------2")
                runOnUiThread { showConnectSuccess(this@QrScanActivity) }
            }

            /**
             * 显示连接成功对话框
             */
            private fun showConnectSuccess(activity: QrScanActivity) {
                // Cancels the pending 5000 ms check so it cannot swap the success dialog for a
                // retry dialog.
                activity.handler.removeCallbacksAndMessages(null)

                // The success dialog is shown only if the waiting popup or the retry dialog is
                // still up.
                if (activity.loadingDialog != null && activity.loadingDialog!!.isShowing) {
                    activity.loadingDialog!!.dismiss()
                    val connectSuccessDialog = ConnectSuccessDialog(activity)
                    connectSuccessDialog.show()

                    // Handler() takes the current thread's looper, which is the UI thread here
                    // because of runOnUiThread. The success dialog stays up for 2000 ms.
                    Handler().postDelayed({
                        goToTransfer(connectSuccessDialog, activity)
                    }, 2000)
                }
            }

            /**
             * 跳转到传输界面
             */
            private fun goToTransfer(
                connectSuccessDialog: ConnectSuccessDialog,
                activity: QrScanActivity
            ) {
                connectSuccessDialog.dismiss()
                // Sends isSend=false together with the scanned bean. Finishing afterwards removes
                // the scanner from the back stack.
                AnkoInternals.internalStartActivity(activity, TransferProgressActivity::class.java, arrayOf(
                    Pair("isSend", false),
                    Pair("erCodeBean", activity.erCodeBean)
                ))
                activity.finish()
            }
        })
    }

    override fun getLayoutId(): Int {
        return 2131493025
    }
}
