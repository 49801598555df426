package fi.pridarel.syvolix.player

import android.os.Looper
import android.view.Surface
import android.view.SurfaceView
import android.view.TextureView
import Eh.a_2
import fi.pridarel.media.analytics.player.MediaAnalyticsCollector
import i2.B_2
import i2.G_2
import i2.M_2
import i2.S_2
import i2.T_2
import i2.U_2
import i2.j0_2
import i2.n0_2
import i2.r0_2
import i2.r_2
import i2.e0_2
import i2.e_2
import k2.d_2
import s2.v_2
import java.util.ArrayDeque

class TrackingForwardingPlayer(private var player: U_2): U_2 {
    /**
     * This tracks what was registered through c0, so replacePlayer can move each listener across.
     * Duplicates are kept.
     */
    private val listeners = mutableListOf<U_2.d_2>()

    // Mirrors the wrapped player's playlist so it can be handed over in replacePlayer
    private val mediaItems: MutableList<G_2> = mutableListOf()

    override fun A(positionMs: Long) {
        player.A(positionMs)
    }

    override fun A0(): M_2 {
        return player.A0()
    }

    override fun B(index: Int) {
        a_2.a.m("removeMediaItem at index: $index")
        player.B(index)
        // Throws IndexOutOfBoundsException if index is outside the mirror, after the player has
        // already been told.
        mediaItems.removeAt(index)
    }

    override fun B0(): Boolean {
        return player.B0()
    }

    override fun C(): G_2? {
        return player.C()
    }

    override fun C0(mediaItem: G_2, resetPosition: Boolean) {
        a_2.a.m("setMediaItem: ${mediaItem.t} resetPosition: $resetPosition")
        player.C0(mediaItem, resetPosition)
        mediaItems.clear()
        mediaItems.add(mediaItem)
    }

    override fun D(fromIndex: Int, toIndex: Int) {
        a_2.a.m("removeMediaItems from $fromIndex to $toIndex")
        player.D(fromIndex, toIndex)
        // reverse order to make sure removal works properly
        for (i in ((toIndex - fromIndex) - 1) downTo 0) {
            mediaItems.removeAt(fromIndex + i)
        }
    }

    override fun D0(): Int {
        return player.D0()
    }

    override fun E() {
        player.E()
    }

    override fun E0(surfaceView: SurfaceView?) {
        player.E0(surfaceView)
    }

    override fun F(): S_2? {
        return player.F()
    }

    override fun F0(currentIndex: Int, newIndex: Int) {
        a_2.a.m("moveMediaItem from $currentIndex to $newIndex")
        player.F0(currentIndex, newIndex)
        // Kotlin evaluates arguments left to right, so the size used for the clamp is read before
        // the item is removed.
        mediaItems.add(Math.min(newIndex, mediaItems.size), mediaItems.removeAt(currentIndex))
    }

    override fun G(playWhenReady: Boolean) {
        player.G(playWhenReady)
    }

    override fun G0(fromIndex: Int, toIndex: Int, newIndex: Int) {
        a_2.a.m("moveMediaItems from $fromIndex to $toIndex to $newIndex")
        player.G0(fromIndex, toIndex, newIndex)
        val items = ArrayDeque<G_2>()
        // reverse order to make sure removal works properly
        for (i in ((toIndex - fromIndex) - 1) downTo 0) {
            items.addFirst(mediaItems.removeAt(fromIndex + i))
        }
        // newIndex applies to the list after removal and is clamped to its size, so a large value
        // appends at the end.
        mediaItems.addAll(Math.min(newIndex, mediaItems.size), items)
    }

    override fun H(mediaItem: G_2) {
        a_2.a.m("addMediaItem: ${mediaItem.t} at last index")
        player.H(mediaItem)
        mediaItems.add(mediaItem)
    }

    override fun H0(mediaItems: List<G_2>) {
        a_2.a.m("addMediaItems at last index: ${mediaItems.map { it.t }}")
        player.H0(mediaItems)
        this.mediaItems.addAll(mediaItems)
    }

    override fun I() {
        player.I()
    }

    override fun I0(): Boolean {
        return player.I0()
    }

    override fun J(flags: Int) {
        player.J(flags)
    }

    override fun J0(listener: U_2.d_2) {
        player.J0(listener)
        // remove drops only the first matching entry, and a listener that was never added is
        // ignored.
        listeners.remove(listener)
    }

    override fun K(): n0_2 {
        return player.K()
    }

    override fun K0(): Boolean {
        return player.K0()
    }

    override fun L(mediaMetadata: M_2) {
        player.L(mediaMetadata)
    }

    override fun L0(): Long {
        return player.L0()
    }

    override fun M(): Boolean {
        return player.M()
    }

    override fun M0(volume: Int) {
        player.M0(volume)
    }

    override fun N(): d_2 {
        return player.N()
    }

    override fun N0() {
        player.N0()
    }

    override fun O(): Int {
        return player.O()
    }

    override fun O0() {
        player.O0()
    }

    override fun P(): Int {
        return player.P()
    }

    override fun P0(): M_2 {
        return player.P0()
    }

    override fun Q(muted: Boolean) {
        player.Q(muted)
    }

    override fun Q0(): Long {
        return player.Q0()
    }

    override fun R(): Int {
        return player.R()
    }

    override fun R0(): Long {
        return player.R0()
    }

    override fun S(): e0_2 {
        return player.S()
    }

    override fun S0(): Boolean {
        return player.S0()
    }

    override fun T() {
        player.T()
    }

    override fun T0(): Int {
        return player.T0()
    }

    override fun U(): j0_2 {
        return player.U()
    }

    override fun U0(command: Int): Boolean {
        return player.U0(command)
    }

    override fun V() {
        player.V()
    }

    override fun W(textureView: TextureView?) {
        player.W(textureView)
    }

    override fun W0(): Boolean {
        return player.W0()
    }

    override fun X(parameters: j0_2) {
        player.X(parameters)
    }

    override fun X0(): Looper {
        return player.X0()
    }

    override fun Y(): Int {
        return player.Y()
    }

    override fun Z(): Long {
        return player.Z()
    }

    override fun a() {
        player.a()
        mediaItems.clear()
    }

    override fun a0(index: Int, mediaItem: G_2) {
        a_2.a.m("replaceMediaItem: ${mediaItem.t} at index: $index")
        player.a0(index, mediaItem)
        mediaItems[index] = mediaItem
    }

    override fun a1(index: Int): G_2 {
        return player.a1(index)
    }

    override fun b(): Boolean {
        return player.b()
    }

    override fun b0(windowIndex: Int, positionMs: Long) {
        player.b0(windowIndex, positionMs)
    }

    override fun b1(): Boolean {
        return player.b1()
    }

    override fun c(): Long {
        return player.c()
    }

    override fun c0(listener: U_2.d_2) {
        player.c0(listener)
        listeners.add(listener)
    }

    override fun d() {
        player.d()
    }

    override fun d0(): U_2.b_2 {
        return player.d0()
    }

    override fun d1(): Boolean {
        return player.d1()
    }

    override fun e(playbackParameters: T_2) {
        player.e(playbackParameters)
    }

    override fun e0(): Boolean {
        return player.e0()
    }

    private fun v_2.setAnalyticsTimer(stopAt: Long) {
        (c1() as MediaAnalyticsCollector).notifySleepTimer(stopAt)
    }

    fun setAnalyticsTimer(stopAt: Long) {
        // Ignored unless the wrapped player is a v_2. The cast inside throws ClassCastException if
        // c1() returns anything other than a MediaAnalyticsCollector.
        if (player is v_2) {
            (player as v_2).setAnalyticsTimer(stopAt)
        }
    }

    override fun f(): T_2 {
        return player.f()
    }

    override fun f0(shuffleModeEnabled: Boolean) {
        player.f0(shuffleModeEnabled)
    }

    /**
     * No-op when the wrapped player is not a v_2.
     */
    fun setAnalyticsEnabled(enabled: Boolean) {
        (player as? v_2)?.V0(enabled)
    }

    override fun g(volume: Float) {
        player.g(volume)
    }

    override fun g0(): Long {
        return player.g0()
    }

    // Moves listeners, settings and the playlist from the current player to the new one
    fun replacePlayer(newPlayer: U_2) {
        // Settings are read from the old player before it is cleared and stopped. The field is
        // reassigned only after the old player is stopped, so every forwarding method reaches the
        // old player until the hand-over ends.
        a_2.a.a("setPlayer $newPlayer ${mediaItems.size}")
        listeners.forEach {
            player.J0(it)
            newPlayer.c0(it)
        }
        newPlayer.v(player.x())
        newPlayer.f0(player.K0())
        newPlayer.L(player.A0())
        newPlayer.X(player.U())
        newPlayer.g(player.l0())
        newPlayer.G(player.e0())
        val mediaItemProgress = if (player.v0() >= 0L) player.v0() else 0L
        // The mirror list is passed directly. Calling this.s0 instead would clear that same list
        // before copying it, and the new player would get nothing. The new player always starts at
        // index 0; the value from v0, with negatives clamped to 0L, becomes the start position.
        newPlayer.s0(mediaItems, 0, mediaItemProgress)
        newPlayer.r()
        // This calls the old player's m() directly, not this.m(), so the mirror survives and keeps
        // matching the playlist just handed over.
        player.m()
        player.stop()
        player = newPlayer
        (newPlayer as? B_2)?.d()
    }

    override fun h(surface: Surface?) {
        player.h(surface)
    }

    override fun h0(): Long {
        return player.h0()
    }

    override fun i(): Boolean {
        return player.i()
    }

    override fun i0(): Int {
        return player.i0()
    }

    override fun j(): Long {
        return player.j()
    }

    override fun j0(textureView: TextureView?) {
        player.j0(textureView)
    }

    override fun k(muted: Boolean, flags: Int) {
        player.k(muted, flags)
    }

    override fun k0(): r0_2 {
        return player.k0()
    }

    override fun l(): Int {
        return player.l()
    }

    override fun l0(): Float {
        return player.l0()
    }

    override fun m() {
        a_2.a.m("clearMediaItems")
        player.m()
        this.mediaItems.clear()
    }

    override fun m0(): e_2 {
        return player.m0()
    }

    override fun n(): Int {
        return player.n()
    }

    override fun n0(): r_2 {
        return player.n0()
    }

    override fun o() {
        player.o()
    }

    override fun o0(volume: Int, flags: Int) {
        player.o0(volume, flags)
    }

    override fun p() {
        player.p()
    }

    override fun p0(): Boolean {
        return player.p0()
    }

    override fun q(mediaItems: List<G_2>, resetPosition: Boolean) {
        a_2.a.m("setMediaItems: ${mediaItems.map { it.t }}")
        player.q(mediaItems, resetPosition)
        this.mediaItems.clear()
        this.mediaItems.addAll(mediaItems)
    }

    override fun q0(): Int {
        return player.q0()
    }

    override fun r() {
        player.r()
    }

    override fun r0(audioAttributes: e_2, handleAudioFocus: Boolean) {
        player.r0(audioAttributes, handleAudioFocus)
    }

    override fun s(speed: Float) {
        player.s(speed)
    }

    override fun s0(mediaItems: List<G_2>, startWindowIndex: Int, startPositionMs: Long) {
        a_2.a.m("setMediaItems: ${mediaItems.map { it.t }}")
        player.s0(mediaItems, startWindowIndex, startPositionMs)
        this.mediaItems.clear()
        this.mediaItems.addAll(mediaItems)
    }

    override fun t() {
        player.t()
    }

    override fun t0(windowIndex: Int) {
        player.t0(windowIndex)
    }

    override fun u() {
        player.u()
    }

    override fun u0(): Long {
        return player.u0()
    }

    override fun v(repeatMode: Int) {
        player.v(repeatMode)
    }

    override fun v0(): Long {
        return player.v0()
    }

    override fun w(flags: Int) {
        player.w(flags)
    }

    override fun w0(index: Int, mediaItems: List<G_2>) {
        a_2.a.m("addMediaItems at index $index: ${mediaItems.map { it.t }}")
        player.w0(index, mediaItems)
        // The insert index follows the same positions as the player's playlist, so it must lie
        // within 0..size.
        this.mediaItems.addAll(index, mediaItems)
    }

    override fun x(): Int {
        return player.x()
    }

    override fun x0(): Long {
        return player.x0()
    }

    override fun y(surfaceView: SurfaceView?) {
        player.y(surfaceView)
    }

    override fun y0(mediaItem: G_2, startPositionMs: Long) {
        a_2.a.m("setMediaItem: ${mediaItem.t} at position: $startPositionMs")
        player.y0(mediaItem, startPositionMs)
        mediaItems.clear()
        mediaItems.add(mediaItem)
    }

    override fun z(fromIndex: Int, toIndex: Int, mediaItems: List<G_2>) {
        a_2.a.m("replaceMediaItems from $fromIndex to $toIndex: ${mediaItems.map { it.t }}")
        player.z(fromIndex, toIndex, mediaItems)
        for ((i, mediaItem) in mediaItems.withIndex()) {
            // This overwrites one slot per new item, starting at fromIndex, and never changes the
            // mirror's size. from=1 with two items rewrites indexes 1 and 2.
            this.mediaItems[i + fromIndex] = mediaItem
        }
    }

    override fun z0(mediaItem: G_2) {
        a_2.a.m("setMediaItem: ${mediaItem.t}")
        player.z0(mediaItem)
        mediaItems.clear()
        mediaItems.add(mediaItem)
    }

    override fun stop() {
        player.stop()
    }
}
