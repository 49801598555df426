package fi.pridarel.syvolix.player

import L2.o_2
import Yg.A_2
import Yg.z_2
import android.content.Context
import app.podcast.ClientConfig
import java.util.Collections

/**
 * richieRepository must be non-null, because the interceptor setup dereferences it with !!.
 */
class PlayerMediaFactory(
    context: Context,
    richieRepository: RichieRepository?,
    userAgentHeader: String,
    pridarelEnv: ClientConfig,
    cache: p2.a_2,
) {
    val context: Context
    private val cache: p2.a_2
    private val cacheBuilder: L2.a_2.b_2
    private val okHttpBuilder: z_2.a_2
    private val playerBuilder: o_2.e_2
    val cacheDataSourceFactory: q2.a_2.b_2
    val cacheWriteSinkFactory: p2.c_2.c_3
    val cacheStreamingFactory: q2.a_2.b_2
    private val databaseProvider: s2.t_2
    private val mediaSourceFactory: o_2

    init {
        this.context = context
        this.cache = cache
        cacheBuilder = L2.a_2.b_2()
        // The HTTP client is limited to HTTP/1.1.
        okHttpBuilder = z_2.a_2()
            .M(Collections.singletonList(A_2.HTTP_1_1))

        playerBuilder = o_2.e_2.a_2(context)
            .q0(false)
            .D()
        cacheDataSourceFactory = q2.a_2.b_2(
            okHttpBuilder
                .c()
        )
            .c(userAgentHeader)
        // This upstream factory has no user-agent header set, unlike cacheDataSourceFactory and
        // cacheStreamingFactory.
        cacheWriteSinkFactory = p2.c_2.c_3()
            .i(cache)
            .j(null)
            .k(
                q2.a_2.b_2(
                    okHttpBuilder
                        .b(SampleBookInterceptor(richieRepository!!, pridarelEnv))
                        .c()
                )
            )
            .j(null)
        cacheStreamingFactory = q2.a_2.b_2(
            okHttpBuilder
                .b(SampleBookInterceptor(richieRepository, pridarelEnv))
                .c()
        )
            .c(userAgentHeader)
        databaseProvider = s2.t_2(context)
        mediaSourceFactory = o_2(context, playerBuilder, cacheBuilder)
    }
}
