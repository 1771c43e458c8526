/*
 * Drives the feedback screen under Robolectric against a local FeedbackServer that writes whatever
 * it receives to received.jsonl in a per-test temporary folder. startServer takes its port from
 * the app's feedback_url string, so the screen's own request reaches it, and stopServer closes it
 * after each test. submit fills both fields, taps commit and keeps running the main looper,
 * because the answer is posted from a background thread. Each test then checks the file, the
 * latest toast and whether the screen finished.
 */
package com.velvavik.qqwpaos.feedback

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.data.request.FeedbackRequest
import com.dh.synchronization.app.R
import com.google.gson.Gson
import feedback.server.FeedbackServer
import java.io.File
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    @get:Rule val tmp = TemporaryFolder()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * If this file is absent after a submit, no request reached the server.
     */
    private val received get() = File(tmp.root, "received.jsonl")
    private var server: FeedbackServer? = null

    // The stand-in server on the port of the app's feedback URL.
    private fun startServer() {
        server = FeedbackServer(URL(app.getString(R.string.feedback_url)).port, received)
    }

    /**
     * server stays null in the test that never starts one, so stop is skipped there.
     */
    @After fun stopServer() { server?.stop() }

    private fun open(jubaoType: Int = 0) = Robolectric.buildActivity(
        FeedbackActivity::class.java, Intent().putExtra("jubao_type", jubaoType)).setup().get()

    // Fills the form, taps submit and waits up to waitMs for the answer (it comes from a background thread).
    private fun submit(activity: FeedbackActivity, phone: String, idea: String, waitMs: Int = 5000) {
        activity.findViewById<EditText>(R.id.et_phone).setText(phone)
        activity.findViewById<EditText>(R.id.et_idea).setText(idea)
        activity.findViewById<View>(R.id.tv_commit).performClick()
        // Runs waitMs / 100 rounds of idle plus a 100 ms sleep: 5000 gives 50 rounds and 1000
        // gives 10. If the screen never finishes, the loop just runs out without failing.
        for (i in 0 until waitMs / 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.isFinishing) return
            Thread.sleep(100)
        }
    }

    private fun color(activity: FeedbackActivity, id: Int) = activity.findViewById<TextView>(id).currentTextColor

    @Test fun complaintSubmitReachesServerShowsItsAnswerAndCloses() {
        // Makes the deviceId in the request come out as device-42.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-42")
        startServer()
        val activity = open()
        activity.findViewById<View>(R.id.rb_ts).performClick()
        assertEquals(2, activity.feedbackType)
        assertEquals(app.getColor(R.color.feedback_type_checked), color(activity, R.id.rb_ts))
        assertEquals(app.getColor(R.color.feedback_type_unchecked), color(activity, R.id.rb_jy))

        // The idea has spaces around it, and the request is expected to carry it trimmed.
        submit(activity, "13800138000", "  传输很快  ")
        // Parses the whole file as one request, so this holds only if exactly one request was
        // written.
        val sent = Gson().fromJson(received.readText(), FeedbackRequest::class.java)
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        assertEquals(listOf("mltbzs", version, "device-42", 2, "传输很快", "13800138000"),
            with(sent) { listOf(appSource, appVersion, deviceId, feedbackType, content, contactInformation) })
        assertEquals("反馈已提交，感谢您的支持", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test fun badPhoneOrBlankContentIsRefusedAndNothingSent() {
        startServer()
        val activity = open()
        submit(activity, "1380013800", "传输很快", 1000)
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // Content made only of spaces counts as blank.
        submit(activity, "13800138000", "   ", 1000)
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(received.exists() || activity.isFinishing)
    }

    @Test fun unreachableServerShowsTheFailureAndCloses() {
        // No server was started, so the request fails, yet the screen still closes.
        val activity = open()
        submit(activity, "13800138000", "传输很快")
        assertEquals("提交失败，请检查网络后重试", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test fun complaintEntryShowsItsTitle() {
        assertEquals("投诉举报", open(11).findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
