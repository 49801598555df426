package app.modelloader

import coil.request.Options

/**
 * Converts one kind of data into another.
 */
interface ModelLoader<T : Any, V : Any> {

    /**
     * Converts [data] into another model, or returns null
     * if this loader does not apply to it.
     */
    fun load(data: T, options: Options): V?
}
