package app.modelloader

import okhttp3.HttpUrl

import coil.request.Options

class UrlStringLoader : ModelLoader<HttpUrl, String> {

    override fun load(data: HttpUrl, options: Options): String {
        // Never returns null, so this loader applies to every HttpUrl.
        return data.toString()
    }
}
