/*
 * Context helpers that read a theme attribute's raw data and a boolean resource.
 */
package app.theme

import android.content.Context
import android.util.TypedValue

import app.resources.BoolResources

fun Context.resolveAttributeData(
    attrColor: Int,
    typedValue: TypedValue = TypedValue(),
    resolveRefs: Boolean = true
): Int {
    // The result overwrites typedValue, so a caller can pass in one instance and reuse it.
    theme.resolveAttribute(attrColor, typedValue, resolveRefs)
    return typedValue.data
}

fun Context.readBoolean(): Boolean =
    resources.getBoolean(BoolResources.flag)
