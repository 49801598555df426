/*
 * Holds an icon's image at four sizes, each as a string.
 */
package fi.telbetra.network.logo

class LogoImage(
    val size1: String,
    val size2: String,
    val size3: String,
    val size4: String
)
