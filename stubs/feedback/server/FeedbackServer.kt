// Stand-in for the feedback server that FeedbackRepository posts to (the URL in
// res/values/feedback.xml): takes the FeedbackRequest JSON, checks it, appends each accepted one to a
// file (one JSON a line) and answers with a message saying whether it was accepted.
package feedback.server

import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class FeedbackServer(port: Int, private val file: File) {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        server.createContext("/feedback") { exchange ->
            val body = exchange.requestBody.reader().readText()
            val request = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()
            val contact = request?.get("contactInformation")?.asString.orEmpty()
            val accepted = contact.length == 11 && !request?.get("content")?.asString.isNullOrBlank()
            if (accepted) synchronized(this) { file.appendText(body + "\n") }
            val answer = (if (accepted) "反馈已提交，感谢您的支持" else "反馈未被接受：需要11位联系方式和反馈内容").toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/plain; charset=utf-8")
            exchange.sendResponseHeaders(if (accepted) 200 else 400, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}

// Arguments: [port (28086)] [file (feedback-received.jsonl)].
fun main(args: Array<String>) {
    val file = File(args.getOrElse(1) { "feedback-received.jsonl" })
    FeedbackServer(args.getOrElse(0) { "28086" }.toInt(), file)
    println("feedback server on http://127.0.0.1:${args.getOrElse(0) { "28086" }}/feedback, keeping ${file.absolutePath}")
}
