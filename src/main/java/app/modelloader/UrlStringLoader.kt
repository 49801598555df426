package app.modelloader

import Yg.v_2

import w4.m_2

class UrlStringLoader : ModelLoader<v_2, String> {

    override fun load(data: v_2, options: m_2): String {
        // Never returns null, so this loader applies to every v_2.
        return data.toString()
    }
}
