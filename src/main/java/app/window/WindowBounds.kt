/*
 * Immutable value object for a window's four edge coordinates, convertible to and from
 * android.graphics.Rect. Equality, hashing and text form all use the four edges.
 */
package app.window

import android.graphics.Rect

class WindowBounds(
  private val left: Int,
  private val top: Int,
  private val right: Int,
  private val bottom: Int
) {
    /**
     * Copies the Rect's edges, so later changes to that Rect don't affect these bounds.
     */
    constructor(rect: Rect) : this(rect.left, rect.top, rect.right, rect.bottom)

    /**
     * Builds a new Rect on each call, so callers may change it freely.
     */
    fun toRect(): Rect {
        return Rect(this.left, this.top, this.right, this.bottom)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (WindowBounds::class.java != other?.javaClass) {
            return false
        } else {
            val otherBounds = other as WindowBounds
            return if (this.left != otherBounds.left) {
                false
            } else if (this.top != otherBounds.top) {
                false
            } else if (this.right != otherBounds.right) {
                false
            } else {
                this.bottom == otherBounds.bottom
            }
        }
    }

    /**
     * For edges 1, 2, 3, 4 this gives ((1*31+2)*31+3)*31+4 = 31810.
     */
    override fun hashCode(): Int {
        var result = this.left
        result = result * 31 + this.top
        result = result * 31 + this.right
        return result * 31 + this.bottom
    }

    /**
     * Produces text such as "WindowBounds { [0,0,1080,1920] }".
     */
    override fun toString(): String {
        val name = WindowBounds::class.java.simpleName
        val builder = StringBuilder()
        builder.append(name)
        builder.append(" { [")
        builder.append(this.left)
        builder.append(',')
        builder.append(this.top)
        builder.append(',')
        builder.append(this.right)
        builder.append(',')
        builder.append(this.bottom)
        builder.append("] }")
        return builder.toString()
    }
}
