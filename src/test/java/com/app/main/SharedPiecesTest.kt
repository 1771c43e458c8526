/*
 * Robolectric tests of shared dialogs and screens: the message dialog, date picker, web page
 * launcher, QR code dialog and quit dialog. Each test builds its piece on a bare
 * AppCompatActivity, clicks its buttons, and checks what it shows or reports. The QR test decodes
 * the drawn bitmap with ZXing to prove that it encodes the given text.
 */
package com.app.main

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.module.datepicker.DatePickerDialog
import app.ui.module.webview.WebPageLauncher
import app.ui.widget.popup.dialog.QrCodeDialog
import app.ui.widget.popup.dialog.QuitDialog
import com.dh.synchronization.app.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.velvavik.qqwpaos.cfgvbhn.WebViewActivity
import com.velvavik.qqwpaos.fyruais.DatePickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SharedPiecesTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun message(resId: Int?): CharSequence {
        // A null messageResId must fall back to the dialog's own default string.
        val dialog = MessageDialogFragment().apply { messageResId = resId }
        dialog.show(activity.supportFragmentManager, null)
        // Idling lets the fragment transaction from `show` run, so requireView succeeds.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog.requireView().findViewById<TextView>(R.id.tvMessage).text
    }

    @Test
    fun messageDialogShowsItsStringOrTheDefault() {
        assertEquals(activity.getString(android.R.string.ok), message(android.R.string.ok))
        assertEquals(activity.getString(0x7f100030), message(null))
    }

    /**
     * Stays null until a confirm callback runs, so a null after cancel proves that cancel reported
     * nothing.
     */
    private var picked: List<Int>? = null

    /**
     * Month 3 is passed in the 1-based form the callback reports; the picker shows it as Calendar
     * month 2.
     */
    private fun datePicker() = DatePickerDialog(activity, 2024, 3, 15).apply {
        setOnConfirm(object : DatePickerDialog.ConfirmCallback {
            override fun onConfirm(year: Int, month: Int, day: Int) { picked = listOf(year, month, day) }
        })
        show()
    }

    @Test
    fun datePickerOpensOnItsDateAndReportsTheDateShown() {
        val cancelled = datePicker()
        cancelled.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(cancelled.isShowing)
        assertNull(picked)

        val untouched = datePicker()
        val shown = untouched.findViewById<DatePickerView>(R.id.select_year_month_day).toCalendar()
        assertEquals(listOf(2024, 2, 15), listOf(shown[Calendar.YEAR], shown[Calendar.MONTH], shown[Calendar.DATE]))
        untouched.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals(listOf(2024, 3, 15), picked)
        assertFalse(untouched.isShowing)

        val changed = datePicker()
        (changed.findViewById<ViewGroup>(R.id.select_year_month_day).getChildAt(0) as DatePicker).updateDate(2025, 0, 2)
        changed.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals(listOf(2025, 1, 2), picked)
    }

    @Test
    fun webPageLoadsItsUrlUnderItsTitle() {
        WebPageLauncher.openWebView(activity, "https://example.com/help", "帮助")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        // The page's layout is read by position: the title TextView comes first and the WebView
        // second.
        val root = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals("帮助", (root.getChildAt(0) as TextView).text)
        // Robolectric's shadow records the last URL given to loadUrl, since no page is really
        // loaded.
        assertEquals("https://example.com/help", shadowOf(root.getChildAt(1) as WebView).lastLoadedUrl)
    }

    @Test
    fun qrDialogShowsItsUrlAndCloses() {
        val dialog = QrCodeDialog(activity, "https://example.com/share?id=7")
        dialog.show()
        // Reads the ImageView's bitmap, copies its ARGB pixels and decodes them as a QR code.
        // Equal text proves that the dialog encoded its URL unchanged.
        val bitmap = (dialog.findViewById<ImageView>(R.id.im_ercode).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        assertEquals("https://example.com/share?id=7", MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
        dialog.findViewById<View>(R.id.im_close).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun quitDialogCallsOnQuitOnlyOnCommit() {
        var quits = 0
        val dialog = QuitDialog(activity)
        dialog.callback = object : QuitDialog.QuitCallback { override fun onQuit() { quits++ } }
        dialog.show()
        // bt_quit closes the dialog without the callback; only bt_commit both closes it and calls
        // onQuit once.
        dialog.findViewById<View>(R.id.bt_quit).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(0, quits)
        // The same dialog is shown again, so one instance is checked for both buttons.
        dialog.show()
        dialog.findViewById<View>(R.id.bt_commit).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(1, quits)
    }
}
