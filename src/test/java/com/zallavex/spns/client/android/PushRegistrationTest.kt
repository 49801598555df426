/*
 * Checks through Robolectric that SPNS registers with the backend started by the PushStandIn rule,
 * that registration edits reach that server, that tag edits merge with the stored tags, and that a
 * boot broadcast rebuilds the instance. Each test gets SPNS from the rule, which drops the
 * library's process-wide state before and after each test. Each test reads the server's copy of
 * the registration back over HTTP by device secret.
 */
package com.zallavex.spns.client.android

import android.app.Application
import android.content.Intent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The shadows let the library fetch a messaging token without Play services.
 * ShadowFirebaseMessaging.TOKEN is the token that must end up as registrationId.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowGoogleApiAvailability::class, ShadowFirebaseMessaging::class])
class PushRegistrationTest {
    @get:Rule
    val push = PushStandIn()

    /**
     * Turns the "tags" JSON array into a set, so the assertions ignore order and duplicates.
     */
    private fun JSONObject.tags() = getJSONArray("tags").let { a -> (0 until a.length()).map { a.getString(it) }.toSet() }

    @Test
    fun registrationReachesTheStandIn() {
        val spns = push.registered()

        assertEquals(ShadowFirebaseMessaging.TOKEN, spns.registrationId)
        // deviceSecret is set by the ping in registered(), and a fresh registration must report
        // push enabled.
        assertTrue(push.registration(spns.deviceSecret!!).getBoolean("push_enabled"))
    }

    @Test
    fun tagAndPushEditsAreCommittedToTheServer() {
        val spns = push.registered()

        // done blocks until the listener reports and rethrows a failure, so the read below sees
        // the committed state.
        push.done { spns.editRegistration().addTag("tiede").addTag("uutiset").disablePush().commit(it) }
        push.registration(spns.deviceSecret!!).let {
            assertEquals(setOf("tiede", "uutiset"), it.tags())
            assertFalse(it.getBoolean("push_enabled"))
        }

        // The second edit must keep "tiede" from the first edit while removing only "uutiset".
        push.done { spns.editRegistration().removeTag("uutiset").enablePush().commit(it) }
        push.registration(spns.deviceSecret!!).let {
            assertEquals(setOf("tiede"), it.tags())
            assertTrue(it.getBoolean("push_enabled"))
        }
    }

    @Test
    fun tagEditsMergeWithTheStoredTags() {
        val spns = push.spns()
        // No ping and no listener here: only the locally merged spns.tags is checked, not the
        // server.
        spns.editRegistration().setTags(setOf("News", "tiede")).commit()

        // Removal ignores case; a later add cancels a pending removal of the same tag.
        spns.editRegistration().addTag("radio").removeTag("NEWS").removeTag("tiede").addTag("tiede").commit()

        // Trace: stored {News, tiede}; "radio" is added, "NEWS" removes "News", and "tiede" is
        // removed and then re-added, giving {tiede, radio}.
        assertEquals(setOf("tiede", "radio"), spns.tags)
    }

    @Test
    fun bootCompletedRebuildsTheRegistration() {
        val before = push.registered()
        // Singletons are dropped but preferences stay, so only persisted state reaches the
        // broadcast.
        push.restartProcess()

        push.app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // await { true } returns after one 20 ms idle of the main looper, which gives the receiver
        // time to run.
        push.await { true }

        // The app has no spns.properties: only the instance the receiver rebuilt answers here.
        val rebuilt = SPNS.getInstance(push.app)
        // Matching secret and id show the rebuilt instance took its state from what was stored.
        assertEquals(before.deviceSecret, rebuilt.deviceSecret)
        assertEquals(before.registrationId, rebuilt.registrationId)
    }
}
