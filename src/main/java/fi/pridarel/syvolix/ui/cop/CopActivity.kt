/*
 * An activity that only runs the base onCreate and sets no content view.
 */
package fi.pridarel.syvolix.ui.cop

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class CopActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    companion object
}
