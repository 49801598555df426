/*
 * Prefixes a fixed app token to the JVM's http.agent system property.
 */
package app.browsing2

object UserAgent {

  fun getUserAgent(): String {
    return "Syvolix/6.17.0 " + System.getProperty("http.agent")
  }
}
