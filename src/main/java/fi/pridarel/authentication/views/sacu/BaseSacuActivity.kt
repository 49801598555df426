/*
 * Base activity whose onCreate runs the platform setup first and then calls the subclass's initUi
 * to build the screen.
 */
package fi.pridarel.authentication.views.sacu

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseSacuActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initUi()
    }

    abstract fun initUi()

    companion object {

    }
}
