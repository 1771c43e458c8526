/*
 * Collects a feedback or report text and an 11-character phone number, and sends them as a
 * FeedbackRequest through the view model. initViews sets the title from the "jubao_type" intent
 * extra and wires the text watchers, the radio group and the buttons. The radio group keeps
 * feedbackType current, and onSubmitClick copies that value into the request. Each message emitted
 * by the view model's submitResult is shown as a toast before the screen closes. A dialog, built
 * on first use and then reused, offers to copy a fixed text to the clipboard, and onPause writes
 * two flags to PrefsHelper.
 */
package com.velvavik.qqwpaos.feedback

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.app.viewmodel.FeedbackViewModel
import com.dh.synchronization.mltbzs.R
import com.app.ui.base.BaseActivity
import com.data.request.FeedbackRequest

import core.utils.helper.PrefsHelper
import android.text.TextUtils
import common.util.helper.DeviceInfo
import common.util.ui.StatusBarHelper
import common.ui.helper.ToastUtils
import common.util.helper.AppVersion
import app.common.util.LayoutHelper2
import lib.widget.ext.SelectionEvent
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivity : BaseActivity<FeedbackViewModel>() {


    //反馈类型，由选中的单选项决定：1、2、3 或 99
    var feedbackType = 1

    /**
     * Created on the first showFeedbackDialog call and kept afterwards; onDialogCancelClick
     * dereferences it with !!, and it is reached only from a button inside this dialog, so the
     * field is set by then.
     */
    var dialog: Dialog? = null

    fun showFeedbackDialog() {
        // The null check builds the Dialog object only once, but setContentView and both listeners
        // run on every call, so each opening inflates the content again and binds the buttons to
        // the new views.
        if (null == dialog) {
            dialog = Dialog(this, 2131820777)
        }

        dialog!!.setContentView(2131492949)
        dialog!!.findViewById<View>(R.id.iv_close).setOnClickListener { view ->
            onDialogCancelClick(
                view
            )
        }
        dialog!!.findViewById<View>(R.id.btn_copy).setOnClickListener { view ->
            onCopyQqClick(
                view
            )
        }
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()
    }

    private fun onContactServiceClick(view: View) {
        showFeedbackDialog()
    }

    private fun onCopyQqClick(view: View) {
        // The clipboard text is a fixed string, not read from any view, and the toast confirms the
        // copy with the application context.
        val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        //将文本内容放到系统剪贴板里。
        cmb!!.setPrimaryClip(ClipData.newPlainText("Label", "123456789"))
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
    }

    private fun onDialogCancelClick(view: View) {
        dialog!!.dismiss()
    }


    //切换反馈类型并更新各选项的文字颜色
    private fun onFeedbackTypeChanged(group: RadioGroup, checkedId: Int) {


        // Each branch sets feedbackType and recolours all four buttons: the checked one gets
        // 2131099701 and the other three get 2131099703. For example, checking rb_gz sets
        // feedbackType to 3 and highlights only rb_gz. An id that matches no branch leaves both
        // the type and the colours as they were.
        when (checkedId) {
            R.id.rb_ts -> {
                feedbackType = 2
                SelectionEvent.getLayoutId(
                    findViewById(R.id.rb_jy),
                    resources.getColor(2131099703)
                )
                SelectionEvent.getLayoutId(
                    findViewById(R.id.rb_ts),
                    resources.getColor(2131099701)
                )
                SelectionEvent.getLayoutId(
                    findViewById(R.id.rb_gz),
                    resources.getColor(2131099703)
                )
                SelectionEvent.getLayoutId(
                    findViewById(R.id.rb_qt),
                    resources.getColor(2131099703)
                )
            }
            R.id.rb_gz -> {
                feedbackType = 3
                SelectionEvent.getLayoutId(
                    findViewById(R.id.rb_jy),
                    resources.getColor(2131099703)
                )
                SelectionEvent.getLayoutId(
                    findViewById(R.id.rb_ts),
                    resources.getColor(2131099703)
                )
                SelectionEvent.getLayoutId(
                    findViewById(R.id.rb_gz),
                    resources.getColor(2131099701)
                )
                SelectionEvent.getLayoutId(
                    findViewById(R.id.rb_qt),
                    resources.getColor(2131099703)
                )
            }
            // 其他
            R.id.rb_qt -> {
                feedbackType = 99
                SelectionEvent.getLayoutId(
                    findViewById(R.id.rb_jy),
                    resources.getColor(2131099703)
                )
                SelectionEvent.getLayoutId(
                    findViewById(R.id.rb_ts),
                    resources.getColor(2131099703)
                )
                SelectionEvent.getLayoutId(
                    findViewById(R.id.rb_gz),
                    resources.getColor(2131099703)
                )
                SelectionEvent.getLayoutId(
                    findViewById(R.id.rb_qt),
                    resources.getColor(2131099701)
                )
            }
            R.id.rb_jy -> {
                feedbackType = 1
                SelectionEvent.getLayoutId(
                    findViewById(R.id.rb_jy),
                    resources.getColor(2131099701)
                )
                SelectionEvent.getLayoutId(
                    findViewById(R.id.rb_ts),
                    resources.getColor(2131099703)
                )
                SelectionEvent.getLayoutId(
                    findViewById(R.id.rb_gz),
                    resources.getColor(2131099703)
                )
                SelectionEvent.getLayoutId(
                    findViewById(R.id.rb_qt),
                    resources.getColor(2131099703)
                )
            }
        }
    }


    override fun createViewModel(): FeedbackViewModel {
        // Resolves the view model through Koin's getViewModel for the FeedbackViewModel class,
        // with the other two arguments passed as null; the cast narrows the result to the declared
        // return type.
        return getViewModel(
            null,
            FeedbackViewModel::class, null
        ) as FeedbackViewModel
    }


    override fun getLayoutId(): Int {
        return 2131492948
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val rl_top = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarHelper.setupPadding(this, rl_top)
        StatusBarHelper.setLightStatusBar(this)
        // A missing extra reads as 0 and gets the feedback title. Only the value 11 switches to
        // the report title and also fills fl_n_a through LayoutHelper2 with the argument 1.
        if (intent != null) {
            val jubao_type = intent.getIntExtra("jubao_type", 0)
            if (jubao_type == 11) {
                findViewById<TextView>(R.id.tv_title).text = "投诉举报"
                val fl_n_a = findViewById<FrameLayout>(R.id.fl_n_a)
                LayoutHelper2.initViewGroup(this, fl_n_a, 1)
            } else {
                findViewById<TextView>(R.id.tv_title).text = "意见反馈"
            }
        }

        findViewById<TextView>(R.id.tv_title).setTextColor(Color.parseColor("#333436"))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { view ->
            onBackClick(
                view
            )
        }
        // The warning fires on every change while the length is 200 or more, including deletions
        // that leave it at that size or above, so repeated edits repeat the toast.
        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                    ToastUtils.showToast("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group, checkedId ->
            onFeedbackTypeChanged(
                group,
                checkedId
            )
        }

        // This replaces the iv_back listener set earlier with onCloseClick. Both handlers call
        // finish, so the back icon still just closes the screen.
        findViewById<ImageView>(R.id.iv_back).setImageResource(2131558513)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { view ->
            onCloseClick(
                view
            )
        }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener { view ->
            onSubmitClick(
                view
            )
        }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener { view ->
            onContactServiceClick(
                view
            )
        }
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    /**
     * Runs for each value delivered by submitResult. The message comes from the view model, and
     * the screen closes right after showing it.
     */
    private fun onSubmitResult(message: String) {
        ToastUtils.showToast(message)
        finish()
    }

    private fun onSubmitClick(view: View) {
        // The length counts the trimmed text, the value that is sent below.
        if (findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }.length != 11) {
            // The trim drops leading and trailing characters up to ' ', control characters
            // included. For example, " 13800000000 " counts as 11 and passes this check.
            ToastUtils.showToast("请输入正确的手机号码")
            return
        }
        // Any phone that reaches this point already has 11 trimmed characters, so in practice this
        // message appears when the trimmed content is empty, for example a content of only spaces.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' })
            || TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' })
            || findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }.length != 11
        ) {
            ToastUtils.showToast("反馈内容或者联系人不能为空")
        } else {
            // The request takes the trimmed texts and the current feedbackType. If the radio group
            // never fired, the default 1 is sent, the same value the rb_jy branch sets.
            val feedbackRequest = FeedbackRequest()
            feedbackRequest.appSource = "mltbzs"
            feedbackRequest.appVersion = AppVersion.getVersionName()
            feedbackRequest.deviceId = DeviceInfo.getDeviceId()
            feedbackRequest.content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
            feedbackRequest.contactInformation =
                findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
            feedbackRequest.feedbackType = feedbackType
            // No result is handled here; the outcome comes back through submitResult, which
            // observeViewModel forwards to onSubmitResult.
            viewModel.submit(feedbackRequest)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }


    override fun observeViewModel() {
        // The observer is bound to this activity's lifecycle, so messages reach onSubmitResult
        // only while the activity is in an active state.
        viewModel.submitResult.observe(this) { message -> onSubmitResult(message) }
    }

    override fun initData() {

    }


    /**
     * Both flags are written before super.onPause on every pause, including the pause that comes
     * from finish after a submit result or a close click.
     */
    override fun onPause() {
        PrefsHelper.put("isFirst", true)
        PrefsHelper.put("isDisplayNative", true)
        super.onPause()
    }
}
