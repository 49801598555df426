package ui.components

import V.E_2
import V.b0_2

import android.os.Build

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.t_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.O_2

import t0.A1_2

@Composable
fun BlurredBackground(
    modifier: Modifier = Modifier,
    contentDescription: String?
) {
    Box(
        contentAlignment = m0.c_2.a.o(),
        modifier = modifier
    ) {
        BlurredImage(
            contentDescription = contentDescription,
            modifier = t_2.f(Modifier)
        )

        // This is declared after the image, so the Box stacks it above the blurred image. It fills
        // the same bounds.
        b0_2.a(
            modifier = t_2.f(Modifier),
            color =
                E_2.a
                    .a()
                    .F(),
            content = BlurredBackgroundLambdas.content
        )
    }
}

@Composable
fun BlurredImage(
    modifier: Modifier = Modifier,
    contentDescription: String?
) {
    // S_V2 is API level 32. Both branches use radius 25f, so keep them equal when changing the
    // blur strength.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
        // contentDescription is passed as the image model here, while the image itself gets a null
        // description.
        m4.l_2.b(
            model = contentDescription,
            contentDescription = null,
            modifier =
                q0.b_2.a(
                    modifier,
                    g1.h_2.q(25f),
                    g1.h_2.q(25f),
                    q0.c_2.a.a()
                ),
            contentScale = J0.k_2.a.a(),
            filterQuality = A1_2.a.b()
        )
    } else {
        // Older platforms blur the image itself while loading it
        m4.l_2.b(
            model =
                w4.h_2
                    .a_2(O_2.g().current)
                    .d(contentDescription)
                    .q(
                        Ed.c_2(
                            context = O_2.g().current,
                            radius = 25f
                        )
                    ).a(),
            contentDescription = null,
            modifier = modifier,
            contentScale = J0.k_2.a.a(),
            filterQuality = A1_2.a.b()
        )
    }
}
