/*
 * Supplies one Material 3 Shapes set, built once, with small, medium and large corner radii of 2,
 * 4 and 8 dp.
 */
package theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

object SyvolixSpacing {

    private val spacing: Shapes = Shapes(small = RoundedCornerShape(2.dp), medium = RoundedCornerShape(4.dp), large = RoundedCornerShape(8.dp))

    fun getSpacing(): Shapes {
        return spacing
    }
}
