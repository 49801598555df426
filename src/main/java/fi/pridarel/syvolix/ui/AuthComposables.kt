package fi.pridarel.syvolix.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The key 212153238 matches the trace key used in AuthComposableLambda.
 */
object AuthComposables {
  // Composable lambda singleton used by the auth screen
  var content: (Composer, Int) -> Unit = composableLambdaInstance(
    212153238,
    false,
    AuthComposableLambda
  ) as (Composer, Int) -> Unit
}
