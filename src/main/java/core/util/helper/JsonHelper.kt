/*
 * Converts between JSON text and objects with one shared Gson instance.
 */
package core.util.helper

import com.google.gson.Gson

object JsonHelper {

    private val gson = Gson()

    fun <T> fromJson(text: String, type: Class<T>): T = gson.fromJson(text, type)

    fun toJson(value: Any): String = gson.toJson(value)
}
