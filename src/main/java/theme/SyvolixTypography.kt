package theme

import androidx.compose.material3.Typography

object SyvolixTypography {

    /**
     * The app uses the Material type scale as it is; no font resources are bundled.
     */
    private val typography: Typography = Typography()

    fun getTypography(): Typography {
        return typography
    }
}
