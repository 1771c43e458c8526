/*
 * Runs one TCP command server per process on this phone's WiFi address and sends one-shot commands
 * to a peer. `start` opens the server once; a daemon thread accepts each connection, reads one int
 * and one UTF string, and dispatches them in `handle`. `sendCommand` opens a fresh socket per
 * command on its own thread. I/O errors on either side are caught and dropped, so a lost command
 * gives the caller no signal.
 */
package core.transfer.feature.connect.wifi

import android.content.Context
import common.transfer.module.data.util.NetworkUtils
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread
import lib.media.core.data.manager.TransferManager

/**
 * The command channel between two phones: each command is (type, text) over TCP to the peer's
 * [PORT]. 1 = "connect" (text: the receiver's address), 2 = "connected", 3 = "receiver ready",
 * 4 = "stop sending".
 */
object ConnectionManager {

    const val PORT = 18681

    interface Listener {
        fun onConnected()
    }

    private var listener: Listener? = null
    private var server: ServerSocket? = null
    private lateinit var app: Context

    /** The address of the receiver that sent the last "connect". */
    @Volatile
    var receiverIp = ""
        private set

    /** Starts this phone's command server (once) and sets who hears "connected". */
    fun listen(context: Context, listener: Listener) {
        // Replaces any earlier listener even when the server already runs, so the latest screen is
        // the one that hears "connected".
        this.listener = listener
        start(context)
    }

    /**
     * Synchronized with the accept thread's reset of `server`, so two callers cannot both see null
     * and bind the port twice.
     */
    @Synchronized
    internal fun start(context: Context) {
        app = context.applicationContext
        val ip = NetworkUtils.getIpAddress(app)
        // Without WiFi there is no address of this phone to listen on.
        if (server != null || ip == "0.0.0.0") return
        val s = try {
            // Backlog 50, bound to the WiFi address rather than to every interface.
            ServerSocket(PORT, 50, InetAddress.getByName(ip))
        } catch (e: IOException) {
            return
        }
        server = s
        // Closes itself after 10 idle minutes; the next screen that needs it starts it again.
        s.soTimeout = 600_000
        thread(isDaemon = true) {
            while (true) {
                val client = try {
                    // A timeout or any other accept error clears `server` under the lock and ends
                    // the loop, so the next `start` opens a new server.
                    s.accept()
                } catch (e: IOException) {
                    synchronized(this) { server = null }
                    s.close()
                    break
                }
                try {
                    client.use {
                        // The peer gets five seconds to deliver its command; a slow peer is
                        // dropped and the loop goes on accepting.
                        it.soTimeout = 5000
                        val input = DataInputStream(it.getInputStream())
                        handle(input.readInt(), input.readUTF())
                    }
                } catch (e: IOException) {
                }
            }
        }
    }

    private fun handle(type: Int, text: String) {
        when (type) {
            1 -> {
                receiverIp = text
                // Answers "connected" to the receiver, carrying this phone's own address, and then
                // notifies the local listener as well.
                sendCommand(app, text, 2, NetworkUtils.getIpAddress(app))
                listener?.onConnected()
            }
            2 -> listener?.onConnected()
            // Lets a waiting sendItems proceed. An extra release leaves a permit behind, so the
            // next send starts without waiting.
            3 -> TransferManager.ready.release()
            4 -> TransferManager.callback?.onInterrupted()
        }
    }

    /** Sends the command (type, text) to the phone at [ip]. */
    fun sendCommand(context: Context, ip: String, type: Int, text: String) {
        val own = NetworkUtils.getIpAddress(context)
        thread(isDaemon = true) {
            try {
                connect(own, ip, PORT).use {
                    val out = DataOutputStream(it.getOutputStream())
                    out.writeInt(type)
                    out.writeUTF(text)
                    out.flush()
                }
            } catch (e: IOException) {
            }
        }
    }

    /** A socket from this phone's own address to ip:port. */
    internal fun connect(own: String, ip: String, port: Int) = Socket().apply {
        // Port 0 takes any free local port, and the source address is this phone's WiFi address.
        bind(InetSocketAddress(own, 0))
        connect(InetSocketAddress(ip, port), 3000)
        // Connecting waits at most 3 s; later reads time out after 30 s.
        soTimeout = 30_000
    }
}
