package app.modelloader

import android.net.Uri

import w4.m_2

class StringUriLoader : ModelLoader<String, Uri> {

    override fun load(data: String, options: m_2): Uri {
        // Uri.parse does not validate, so malformed strings still give a Uri.
        return Uri.parse(data)
    }
}
