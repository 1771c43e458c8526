/*
 * Sends one POST per call to the feedback_url resource, read through App.instance, with a Gson
 * body, and returns the reply body as text.
 */
package app.data.repository

import com.app.main.App
import com.data.request.FeedbackRequest
import com.dh.synchronization.app.R
import com.google.gson.Gson
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class FeedbackRepository {

    // Posts the request as JSON to the feedback server; returns its message, or a failure message.
    fun submit(request: FeedbackRequest): String = try {
        val connection = URL(App.instance.getString(R.string.feedback_url)).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        connection.outputStream.use { it.write(Gson().toJson(request).toByteArray()) }
        // Codes of 400 and above are read from errorStream, so a server error's body is returned
        // too; a 500 reply yields its error text.
        val answer = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        answer.bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        "提交失败，请检查网络后重试"
    }
}
