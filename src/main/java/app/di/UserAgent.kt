/*
 * Builds the User-Agent string from a fixed app token plus the runtime's http.agent property.
 */
package app.di

class UserAgent private constructor() {
    companion object {
        fun getUserAgent(): String {
            return "Syvolix/6.17.0 ${System.getProperty("http.agent")}"
        }
    }
}
