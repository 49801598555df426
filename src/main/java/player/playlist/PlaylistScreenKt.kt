package player.playlist

import E.U_2
import F.C_2
import V.B_2
import V.D_2
import V.E_2
import V.b0_2
import V.i0_2
import a0.F1_2
import a0.M0_2
import a0.P_2
import a0.m_2
import a0.p1_2
import a0.p_2
import a0.r0_2
import androidx.compose.ui.d_2
import app.browsing.action.MoveAction
import app.browsing.action.PlayAction
import app.browsing.action.QueueAction
import app.ui.components.LoadingIndicator
import app.dimens.Dimens
import dragdrop.DragDropState
import dragdrop.dragContainer
import dragdrop.rememberDragDropState
import i2.G_2
import kotlinx.coroutines.CoroutineScope
import t0.z0_2

fun PlaylistScreen(
  modifier: d_2?,
  state: PlaylistViewModel.PlaylistState,
  onClosePlaylist: (() -> Unit)?,
  onItemEvent: ((PlayAction) -> Unit)?,
  onLongItemEvent: ((QueueAction) -> Unit)?,
  onDraggingChange: ((Boolean) -> Unit)?,
  `$composer`: m_2,
  `$changed`: Int,
  `$default`: Int
) {
  var modifier: d_2? = modifier
  var onClosePlaylist: (() -> Unit)? = onClosePlaylist
  var onItemEvent: ((PlayAction) -> Unit)? = onItemEvent
  var onLongItemEvent: ((QueueAction) -> Unit)? = onLongItemEvent
  var onDraggingChange: ((Boolean) -> Unit)? = onDraggingChange
  var `$dirty` = `$changed`
  val composer: m_2 = `$composer`.g(1437166471)
  // Each parameter owns three bits of $dirty, starting at bit 1: modifier 0xe, state 0x70,
  // onClosePlaylist 0x380, and so on up to 0x70000. A set bit in $default forces that group to 6.
  // A value checked here yields 4 or 2.
  if (`$default` and 1 != 0) {
    `$dirty` = `$changed` or 6
  } else if (`$changed` and 0xe == 0) {
    `$dirty` = (if (composer.Q(modifier)) 4 else 2) or `$changed`
  }
  if (`$default` and 2 != 0) {
    `$dirty` = `$dirty` or 0x30
  } else if (`$changed` and 0x70 == 0) {
    `$dirty` = `$dirty` or (if (composer.Q(state)) 32 else 16)
  }
  if (`$default` and 4 != 0) {
    `$dirty` = `$dirty` or 0x180
  } else if (`$changed` and 0x380 == 0) {
    `$dirty` = `$dirty` or (if (composer.A(onClosePlaylist)) 256 else 128)
  }
  if (`$default` and 8 != 0) {
    `$dirty` = `$dirty` or 0xc00
  } else if (`$changed` and 0x1c00 == 0) {
    `$dirty` = `$dirty` or (if (composer.A(onItemEvent)) 2048 else 1024)
  }
  if (`$default` and 0x10 != 0) {
    `$dirty` = `$dirty` or 0x6000
  } else if (`$changed` and 0xe000 == 0) {
    `$dirty` = `$dirty` or (if (composer.A(onLongItemEvent)) 16384 else 8192)
  }
  if (`$default` and 0x20 != 0) {
    `$dirty` = `$dirty` or 0x30000
  } else if (`$changed` and 0x70000 == 0) {
    `$dirty` = `$dirty` or (if (composer.A(onDraggingChange)) 131072 else 65536)
  }
  // The body is bypassed only when bit 0 is clear and every group masked with 0b101 leaves just
  // its low bit. A group of 2 or 6 passes; 4 fails. 0x5b6db and 74898 are that mask and target for
  // all six groups.
  if (`$dirty` and 0x5b6db == 74898 && composer.h()) {
    composer.G()
  } else {
    // Defaults replace only the parameters whose $default bit is set. An explicit null without the
    // bit stays null.
    if (`$default` and 1 != 0) {
      modifier = d_2.a_5
    }
    if (`$default` and 4 != 0) {
      onClosePlaylist = { }
    }
    if (`$default` and 8 != 0) {
      onItemEvent = { }
    }
    if (`$default` and 0x10 != 0) {
      onLongItemEvent = { }
    }
    if (`$default` and 0x20 != 0) {
      onDraggingChange = { }
    }
    if (p_2.J()) {
      p_2.S(1437166471, `$dirty`, -1, "com.example.app.ui.player.playlist.PlaylistScreen (PlaylistScreen.kt:62)")
    }
    val surfaceModifier = androidx.compose.foundation.layout.t_2.f(modifier, 0.0F, 1, null)
    val cornerRadius = 16f
    // Only the two top corners get the 16 radius; the bottom corners stay square.
    val shape = J.g_2.e(g1.h_2.q(cornerRadius), g1.h_2.q(cornerRadius), 0.0F, 0.0F, 12, null)
    val backgroundColor: Long = E_2.a.a(composer, E_2.b).p()
    val content = { contentComposer: m_2, contentChanged: Int ->
      if (contentChanged and 0xb == 2 && contentComposer.h()) {
        contentComposer.G()
      } else {
        if (p_2.J()) {
          p_2.S(
            28156450, contentChanged, -1,
            "com.example.app.ui.player.playlist.PlaylistScreen.<anonymous> (PlaylistScreen.kt:69)"
          )
        }
        val alignments = m0.c_2.a
        val center = alignments.e()
        val boxModifier = d_2.a_5
        val measurePolicy = androidx.compose.foundation.layout.f_2.h(center, false)
        val compositeKeyHash = a0.j_2.a(contentComposer, 0)
        val localMap = contentComposer.n()
        val materializedModifier = androidx.compose.ui.c_2.c(contentComposer, boxModifier)
        val nodeFactory = L0.g_2.d_4
        val constructor = nodeFactory.a()
        if (contentComposer.j() !is a0.f_2) {
          a0.j_2.c()
        }
        contentComposer.E()
        if (contentComposer.e()) {
          contentComposer.L(constructor)
        } else {
          contentComposer.o()
        }
        val updater: m_2 = F1_2.a(contentComposer)
        F1_2.c(updater, measurePolicy, nodeFactory.c())
        F1_2.c(updater, localMap, nodeFactory.e())
        val setCompositeKeyHash = nodeFactory.b()
        if (updater.e() || updater.x() != compositeKeyHash) {
          updater.p(compositeKeyHash)
          updater.H(compositeKeyHash, setCompositeKeyHash)
        }
        F1_2.c(updater, materializedModifier, nodeFactory.d())
        val boxScope = androidx.compose.foundation.layout.h_2.a
        // Error and Success are matched by type and Loading by equality. Any other state opens an
        // empty group and draws nothing in the box.
        if (state is PlaylistViewModel.PlaylistState.Error) {
          contentComposer.R(-816340721)
          val textModifier = boxScope.a(boxModifier, alignments.e())
          val textAlign = d1.j_2.b.a()
          i0_2.b(
            O0.g_2.a(2131952433, contentComposer, 6), textModifier, z0_2.b.f(), 0L, null, null, null, 0L, null,
            d1.j_2.h(textAlign), 0L, 0, false, 0, 0, null, null, contentComposer, 384, 0, 130552
          )
          contentComposer.K()
        } else {
          if (state == PlaylistViewModel.PlaylistState.Loading) {
            contentComposer.R(-816340343)
            LoadingIndicator(boxScope.a(boxModifier, alignments.e()), false, contentComposer, 0, 2)
          } else if (state is PlaylistViewModel.PlaylistState.Success) {
            contentComposer.R(-816340131)
            PlaylistView(
              boxScope.a(androidx.compose.foundation.layout.t_2.d(boxModifier, 0.0F, 1, null), alignments.e()),
              state, onDraggingChange, onClosePlaylist, onItemEvent, onLongItemEvent, contentComposer, 64, 0
            )
          } else {
            contentComposer.R(-816339669)
          }
          contentComposer.K()
        }
        contentComposer.r()
        if (p_2.J()) {
          p_2.R()
        }
      }
    }
    b0_2.a(
      surfaceModifier, shape, backgroundColor, 0L, 0.0F, 0.0F, null,
      i0.c_2.e(28156450, true, content, composer, 54), composer, 12582912, 120
    )
    if (p_2.J()) {
      p_2.R()
    }
  }

  // The restart call repeats the original arguments with bit 0 of $changed set, which on its own
  // fails the skip mask above.
  composer.k()?.a { restartComposer: m_2, _: Int ->
    PlaylistScreen(
      modifier, state, onClosePlaylist, onItemEvent, onLongItemEvent, onDraggingChange,
      restartComposer, M0_2.a(`$changed` or 1), `$default`
    )
  }
}

fun PlaylistTitle(modifier: d_2?, onClosePlaylist: (() -> Unit)?, `$composer`: m_2, `$changed`: Int, `$default`: Int) {
  var modifier: d_2? = modifier
  var onClosePlaylist: (() -> Unit)? = onClosePlaylist
  val composer: m_2 = `$composer`.g(-1565675295)
  var `$dirty`: Int
  if (`$default` and 1 != 0) {
    `$dirty` = `$changed` or 6
  } else if (`$changed` and 0xe == 0) {
    `$dirty` = (if (composer.Q(modifier)) 4 else 2) or `$changed`
  } else {
    `$dirty` = `$changed`
  }
  if (`$default` and 2 != 0) {
    `$dirty` = `$dirty` or 0x30
  } else if (`$changed` and 0x70 == 0) {
    `$dirty` = `$dirty` or (if (composer.A(onClosePlaylist)) 32 else 16)
  }
  // Same skip rule as PlaylistScreen for two groups: 0x5b against 18.
  if (`$dirty` and 0x5b == 18 && composer.h()) {
    composer.G()
  } else {
    if (`$default` and 1 != 0) {
      modifier = d_2.a_5
    }
    if (`$default` and 2 != 0) {
      onClosePlaylist = { }
    }
    if (p_2.J()) {
      p_2.S(-1565675295, `$dirty`, -1, "com.example.app.ui.player.playlist.PlaylistTitle (PlaylistScreen.kt:109)")
    }
    val rowModifier = androidx.compose.foundation.layout.t_2.h(d_2.a_5, 0.0F, 1, null)
    val measurePolicy = U_2.b(E.b_2.a.c(), m0.c_2.a.l(), composer, 6)
    val compositeKeyHash = a0.j_2.a(composer, 0)
    val localMap = composer.n()
    val materializedModifier = androidx.compose.ui.c_2.c(composer, rowModifier)
    val nodeFactory = L0.g_2.d_4
    val constructor = nodeFactory.a()
    if (composer.j() !is a0.f_2) {
      a0.j_2.c()
    }
    composer.E()
    if (composer.e()) {
      composer.L(constructor)
    } else {
      composer.o()
    }
    val updater: m_2 = F1_2.a(composer)
    F1_2.c(updater, measurePolicy, nodeFactory.c())
    F1_2.c(updater, localMap, nodeFactory.e())
    val setCompositeKeyHash = nodeFactory.b()
    if (updater.e() || updater.x() != compositeKeyHash) {
      updater.p(compositeKeyHash)
      updater.H(compositeKeyHash, setCompositeKeyHash)
    }
    F1_2.c(updater, materializedModifier, nodeFactory.d())
    val buttonModifier = D_2.b(modifier)
    composer.R(-2101606342)
    // The close handler is rebuilt only when the onClosePlaylist group reads 32. Otherwise the
    // cached lambda from an earlier pass is reused.
    val invalid = `$dirty` and 0x70 == 32
    var cached: Any? = composer.x()
    if (invalid || cached === m_2.a.a()) {
      val onClose = onClosePlaylist
      // An explicit null onClosePlaylist with $default bit 2 clear makes this throw on click, not
      // when composed.
      cached = { onClose!!.invoke() }
      composer.p(cached)
    }
    @Suppress("UNCHECKED_CAST")
    val onClick = cached as () -> Unit
    composer.K()
    B_2.a(onClick, buttonModifier, false, null, null, PlaylistScreenSingletons.closeIcon, composer, 196608, 28)
    composer.r()
    if (p_2.J()) {
      p_2.R()
    }
  }

  composer.k()?.a { restartComposer: m_2, _: Int ->
    PlaylistTitle(modifier, onClosePlaylist, restartComposer, M0_2.a(`$changed` or 1), `$default`)
  }
}

private fun PlaylistView(
  modifier: d_2,
  uiState: PlaylistViewModel.PlaylistState.Success,
  onDraggingChange: ((Boolean) -> Unit)?,
  onClosePlaylist: (() -> Unit)?,
  onItemEvent: ((PlayAction) -> Unit)?,
  onLongItemEvent: ((QueueAction) -> Unit)?,
  `$composer`: m_2,
  `$changed`: Int,
  `$default`: Int
) {
  val composer: m_2 = `$composer`.g(856982546)
  var modifier: d_2 = modifier
  if (`$default` and 1 != 0) {
    modifier = d_2.a_5
  }
  var onItemEvent: ((PlayAction) -> Unit)? = onItemEvent
  if (`$default` and 0x10 != 0) {
    onItemEvent = { }
  }
  if (p_2.J()) {
    p_2.S(856982546, `$changed`, -1, "com.example.app.ui.player.playlist.PlaylistView (PlaylistScreen.kt:139)")
  }
  val lazyListState: F.B_2 = C_2.c(0, 0, composer, 0, 3)
  val firstScrollFlag: Boolean = lazyListState.d()
  val secondScrollFlag: Boolean = lazyListState.e()
  composer.R(-156047716)
  // The trailing `or` does not short-circuit, so the lazyListState check runs on every pass
  // whatever the onDraggingChange result is.
  val effectInvalid: Boolean =
    ((((`$changed` and 0x380) xor 0x180) > 256 && composer.Q(onDraggingChange)) || (`$changed` and 0x180) == 256) or
      composer.Q(lazyListState)
  var cachedEffect: Any? = composer.x()
  if (effectInvalid || cachedEffect === m_2.a.a()) {
    // Sends the negation of lazyListState.d() as read when the effect runs, not the value captured
    // in firstScrollFlag.
    val effect: suspend CoroutineScope.() -> Unit = {
      onDraggingChange!!.invoke(!lazyListState.d())
    }
    cachedEffect = effect
    composer.p(cachedEffect)
  }
  @Suppress("UNCHECKED_CAST")
  val scrollEffect = cachedEffect as suspend CoroutineScope.() -> Unit
  composer.K()
  P_2.f(firstScrollFlag, secondScrollFlag, scrollEffect, composer, 512)
  composer.R(-156047638)
  var cachedItems: Any? = composer.x()
  // items is created once, starts empty and survives recomposition. The first frame can therefore
  // show an empty queue before syncItems runs.
  if (cachedItems === m_2.a.a()) {
    cachedItems = p1_2.h(emptyList<G_2>(), null, 2, null)
    composer.p(cachedItems)
  }
  @Suppress("UNCHECKED_CAST")
  val items = cachedItems as r0_2<List<G_2>>
  composer.K()
  // Overwrites the local list wholesale with uiState.queue, discarding any swaps made by dragging
  // since the last run.
  val syncItems: suspend CoroutineScope.() -> Unit = {
    items.value = uiState.queue
  }
  P_2.e(uiState.queue, syncItems, composer, 72)
  composer.R(-156047407)
  // The onMove handler is rebuilt only when the onLongItemEvent group (0x70000) says so. It keeps
  // the same items reference either way.
  val moveInvalid: Boolean =
    (((`$changed` and 0x70000) xor 0x30000) > 131072 && composer.Q(onLongItemEvent)) || (`$changed` and 0x30000) == 131072
  var cachedOnMove: Any? = composer.x()
  if (moveInvalid || cachedOnMove === m_2.a.a()) {
    // Swaps the two entries rather than shifting the ones between them. For example, with [a, b,
    // c, d], dragging a onto c gives [c, b, a, d]. Keys are matched as strings against `t`. If
    // either key is absent, indexOfFirst returns -1 and the list access throws before MoveAction
    // is sent.
    cachedOnMove = { draggingItem: F.l_2, targetItem: F.l_2 ->
      val mutableList = items.value.toMutableList()
      val targetIndex = mutableList.indexOfFirst { it.t == targetItem.key.toString() }
      val draggingIndex = mutableList.indexOfFirst { it.t == draggingItem.key.toString() }
      val item = mutableList[draggingIndex]
      mutableList[draggingIndex] = mutableList[targetIndex]
      mutableList[targetIndex] = item
      items.value = mutableList
      onLongItemEvent!!.invoke(MoveAction(draggingItem.key.toString(), targetItem.key.toString()))
    }
    composer.p(cachedOnMove)
  }
  @Suppress("UNCHECKED_CAST")
  val onMove = cachedOnMove as (F.l_2, F.l_2) -> Unit
  composer.K()
  val dragDropState: DragDropState = rememberDragDropState(lazyListState, null, onMove, composer, 0, 2)
  val resolvedOnItemEvent = onItemEvent
  val listContent = { lazyListScope: F.y_2 ->
    F.y_2.b(
      lazyListScope, null, null,
      i0.c_2.c(-1632589146, true, { _: F.c_2, itemComposer: m_2, itemChanged: Int ->
        if (itemChanged and 0x51 == 16 && itemComposer.h()) {
          itemComposer.G()
        } else {
          if (p_2.J()) {
            p_2.S(
              -1632589146, itemChanged, -1,
              "com.example.app.ui.player.playlist.PlaylistView.<anonymous>.<anonymous> (PlaylistScreen.kt:179)"
            )
          }
          // $default 1 leaves the modifier to its default while onClosePlaylist is passed through.
          PlaylistTitle(null, onClosePlaylist, itemComposer, 0, 1)
          if (p_2.J()) {
            p_2.R()
          }
        }
      }),
      3, null
    )
    F.y_2.b(
      lazyListScope, null, null,
      i0.c_2.c(570586845, true, { _: F.c_2, itemComposer: m_2, itemChanged: Int ->
        if (itemChanged and 0x51 == 16 && itemComposer.h()) {
          itemComposer.G()
        } else {
          if (p_2.J()) {
            p_2.S(
              570586845, itemChanged, -1,
              "com.example.app.ui.player.playlist.PlaylistView.<anonymous>.<anonymous> (PlaylistScreen.kt:181)"
            )
          }
          val currentItem: G_2? = uiState.currentItem
          // The current-item slot is always added but renders nothing when currentItem is null.
          if (currentItem != null) {
            PlaylistCurrentItem(
              androidx.compose.foundation.layout.q.k(d_2.a_5, Dimens.horizontalPadding, 0.0F, 2, null),
              currentItem, uiState.currentItemDetails, itemComposer, 576, 0
            )
          }
          if (p_2.J()) {
            p_2.R()
          }
        }
      }),
      3, null
    )
    if (uiState.showQueue) {
      // The header and the queue rows exist only while showQueue is true. The header gets whether
      // the local list, not uiState.queue, is non-empty.
      F.y_2.b(
        lazyListScope, null, null,
        i0.c_2.c(-2008556287, true, { _: F.c_2, itemComposer: m_2, itemChanged: Int ->
          if (itemChanged and 0x51 == 16 && itemComposer.h()) {
            itemComposer.G()
          } else {
            if (p_2.J()) {
              p_2.S(
                -2008556287, itemChanged, -1,
                "com.example.app.ui.player.playlist.PlaylistView.<anonymous>.<anonymous> (PlaylistScreen.kt:192)"
              )
            }
            QueueHeader(null, items.value.isNotEmpty(), onLongItemEvent, itemComposer, 0, 1)
            if (p_2.J()) {
              p_2.R()
            }
          }
        }),
        3, null
      )
      // Reads the local copy, so the empty placeholder tracks drag edits and syncItems, not
      // uiState directly.
      if (items.value.isEmpty()) {
        F.y_2.b(lazyListScope, null, null, PlaylistScreenSingletons.emptyQueueItem, 3, null)
      } else {
        lazyListScope.queueItems(items.value, dragDropState, 3, resolvedOnItemEvent, onLongItemEvent)
      }
    }
    F.y_2.b(
      lazyListScope, null, null,
      i0.c_2.c(1734168030, true, { _: F.c_2, itemComposer: m_2, itemChanged: Int ->
        if (itemChanged and 0x51 == 16 && itemComposer.h()) {
          itemComposer.G()
        } else {
          if (p_2.J()) {
            p_2.S(
              1734168030, itemChanged, -1,
              "com.example.app.ui.player.playlist.PlaylistView.<anonymous>.<anonymous> (PlaylistScreen.kt:211)"
            )
          }
          PlaylistFooter(
            null, uiState.footerItems, resolvedOnItemEvent, onLongItemEvent, uiState.showQueue, itemComposer, 0, 1
          )
          if (p_2.J()) {
            p_2.R()
          }
        }
      }),
      3, null
    )
  }
  // dragContainer uses the same dragDropState whose onMove edits items, and the list is driven by
  // the same lazyListState the scroll effect watches.
  F.b_2.a(
    modifier.dragContainer(dragDropState), lazyListState, null, false, null, m0.c_2.a.g(), null, false, listContent,
    composer, 196608, 220
  )
  if (p_2.J()) {
    p_2.R()
  }

  composer.k()?.a { restartComposer: m_2, _: Int ->
    PlaylistView(
      modifier, uiState, onDraggingChange, onClosePlaylist, resolvedOnItemEvent, onLongItemEvent,
      restartComposer, M0_2.a(`$changed` or 1), `$default`
    )
  }
}
