package fi.pridarel.syvolix.player;

import H2.C_2;

import android.content.Context;

public final class SessionStoreModule implements Ga.d_2 {
    /**
     * The C_2.a_2 argument is the type that PlayerCoreModule.provideService returns.
     */
    public static s2.v_2 provideSessionStore(PlayerProvider provider, Context context,
                                             C_2.a_2 playerService) {
        return Ga.c_2.c(provider.provideSessionStore(context, playerService));
    }

}
