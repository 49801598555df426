package json

import com.google.gson.Gson

/**
 * Writes any object as JSON.
 */
class JsonSerializer {
    private val gson = Gson()

    fun toJson(value: Any?): String = gson.toJson(value)
}
