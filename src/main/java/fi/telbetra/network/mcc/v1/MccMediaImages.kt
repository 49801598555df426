/*
 * Image data, where thumbnail is a nullable map from string keys to strings.
 */
package fi.telbetra.network.mcc.v1

import java.io.Serializable

class MccMediaImages(val thumbnail: Map<String, String>?): Serializable
