/*
 * Composable content with an empty body: when invoked it either emits only a trace start and end
 * pair, or skips its group.
 */
package fi.pridarel.syvolix.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

internal object AuthComposableLambda : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
      // Skips only when the changed flags masked with 0xb equal 2 and the composer is skipping;
      // any other case runs the traced branch.
      if ((changed and 0xb) != 2 || !composer.skipping) {
        if (isTraceInProgress()) {
          traceEventStart(
            212153238,
            changed,
            -1,
            "fi.pridarel.syvolix.ui.ComposableSingletons\$AuthActivityKt.lambda-1.<anonymous> (AuthActivity.kt:66)"
          )
        }
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        composer.skipToGroupEnd()
      }
    }
  }
