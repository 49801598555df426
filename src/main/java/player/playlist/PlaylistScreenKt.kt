package player.playlist

import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.IconButton
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Updater
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.Applier
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.browsing.action.Move as MoveAction
import app.browsing.action.Play as PlayAction
import app.browsing.action.QueueAction
import app.ui.components.LoadingIndicator
import app.dimens.Dimens
import dragdrop.DragDropState
import dragdrop.dragContainer
import dragdrop.rememberDragDropState
import androidx.media3.common.MediaItem
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.graphics.Color

fun PlaylistScreen(
  modifier: Modifier?,
  state: PlaylistViewModel.PlaylistState,
  onClosePlaylist: (() -> Unit)?,
  onItemEvent: ((PlayAction) -> Unit)?,
  onLongItemEvent: ((QueueAction) -> Unit)?,
  onDraggingChange: ((Boolean) -> Unit)?,
  `$composer`: Composer,
  `$changed`: Int,
  `$default`: Int
) {
  var modifier: Modifier? = modifier
  var onClosePlaylist: (() -> Unit)? = onClosePlaylist
  var onItemEvent: ((PlayAction) -> Unit)? = onItemEvent
  var onLongItemEvent: ((QueueAction) -> Unit)? = onLongItemEvent
  var onDraggingChange: ((Boolean) -> Unit)? = onDraggingChange
  var `$dirty` = `$changed`
  val composer: Composer = `$composer`.startRestartGroup(1437166471)
  // Each parameter owns three bits of $dirty, starting at bit 1: modifier 0xe, state 0x70,
  // onClosePlaylist 0x380, and so on up to 0x70000. A set bit in $default forces that group to 6.
  // A value checked here yields 4 or 2.
  if (`$default` and 1 != 0) {
    `$dirty` = `$changed` or 6
  } else if (`$changed` and 0xe == 0) {
    `$dirty` = (if (composer.changed(modifier)) 4 else 2) or `$changed`
  }
  if (`$default` and 2 != 0) {
    `$dirty` = `$dirty` or 0x30
  } else if (`$changed` and 0x70 == 0) {
    `$dirty` = `$dirty` or (if (composer.changed(state)) 32 else 16)
  }
  if (`$default` and 4 != 0) {
    `$dirty` = `$dirty` or 0x180
  } else if (`$changed` and 0x380 == 0) {
    `$dirty` = `$dirty` or (if (composer.changedInstance(onClosePlaylist)) 256 else 128)
  }
  if (`$default` and 8 != 0) {
    `$dirty` = `$dirty` or 0xc00
  } else if (`$changed` and 0x1c00 == 0) {
    `$dirty` = `$dirty` or (if (composer.changedInstance(onItemEvent)) 2048 else 1024)
  }
  if (`$default` and 0x10 != 0) {
    `$dirty` = `$dirty` or 0x6000
  } else if (`$changed` and 0xe000 == 0) {
    `$dirty` = `$dirty` or (if (composer.changedInstance(onLongItemEvent)) 16384 else 8192)
  }
  if (`$default` and 0x20 != 0) {
    `$dirty` = `$dirty` or 0x30000
  } else if (`$changed` and 0x70000 == 0) {
    `$dirty` = `$dirty` or (if (composer.changedInstance(onDraggingChange)) 131072 else 65536)
  }
  // The body is bypassed only when bit 0 is clear and every group masked with 0b101 leaves just
  // its low bit. A group of 2 or 6 passes; 4 fails. 0x5b6db and 74898 are that mask and target for
  // all six groups.
  if (`$dirty` and 0x5b6db == 74898 && composer.skipping) {
    composer.skipToGroupEnd()
  } else {
    // Defaults replace only the parameters whose $default bit is set. An explicit null without the
    // bit stays null.
    if (`$default` and 1 != 0) {
      modifier = Modifier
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
    if (isTraceInProgress()) {
      traceEventStart(1437166471, `$dirty`, -1, "com.example.app.ui.player.playlist.PlaylistScreen (PlaylistScreen.kt:62)")
    }
    val surfaceModifier = modifier!!.fillMaxSize()
    val cornerRadius = 16f
    // Only the two top corners get the 16 radius; the bottom corners stay square.
    val shape = RoundedCornerShape(Dp(cornerRadius), Dp(cornerRadius))
    val backgroundColor: Color = MaterialTheme.colorScheme.onTertiary
    val content = { contentComposer: Composer, contentChanged: Int ->
      if (contentChanged and 0xb == 2 && contentComposer.skipping) {
        contentComposer.skipToGroupEnd()
      } else {
        if (isTraceInProgress()) {
          traceEventStart(
            28156450, contentChanged, -1,
            "com.example.app.ui.player.playlist.PlaylistScreen.<anonymous> (PlaylistScreen.kt:69)"
          )
        }
        val alignments = Alignment.Companion
        val center = alignments.Center
        val boxModifier = Modifier
        val measurePolicy = androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy(center, false)
        val compositeKeyHash = androidx.compose.runtime.currentCompositeKeyHash
        val localMap = contentComposer.currentCompositionLocalMap
        val materializedModifier = contentComposer.materialize(boxModifier)
        val nodeFactory = ComposeUiNode.Companion
        val constructor = nodeFactory.Constructor
        if (contentComposer.applier !is Applier<*>) {
          invalidApplier()
        }
        contentComposer.startReusableNode()
        if (contentComposer.inserting) {
          contentComposer.createNode(constructor)
        } else {
          contentComposer.useNode()
        }
        val updater: Composer = contentComposer
        Updater<ComposeUiNode>(updater).set(measurePolicy, nodeFactory.SetMeasurePolicy)
        Updater<ComposeUiNode>(updater).set(localMap, nodeFactory.SetResolvedCompositionLocals)
        val setCompositeKeyHash = nodeFactory.SetCompositeKeyHash
        if (updater.inserting || updater.rememberedValue() != compositeKeyHash) {
          updater.updateRememberedValue(compositeKeyHash)
          updater.apply(compositeKeyHash, setCompositeKeyHash)
        }
        Updater<ComposeUiNode>(updater).set(materializedModifier, nodeFactory.SetModifier)
        val boxScope = androidx.compose.foundation.layout.BoxScopeInstance
        // Error and Success are matched by type and Loading by equality. Any other state opens an
        // empty group and draws nothing in the box.
        if (state is PlaylistViewModel.PlaylistState.Error) {
          contentComposer.startReplaceGroup(-816340721)
          val textModifier = with(boxScope) { boxModifier.align(alignments.Center) }
          val textAlign = TextAlign.Center
          Text(
            stringResource(2131952433, contentComposer, 6), textModifier, Color.White, 0L, null, null, null, 0L, null,
            textAlign, 0L, 0, false, 0, 0, null, null, contentComposer, 384, 0, 130552
          )
          contentComposer.endReplaceGroup()
        } else {
          if (state == PlaylistViewModel.PlaylistState.Loading) {
            contentComposer.startReplaceGroup(-816340343)
            LoadingIndicator(with(boxScope) { boxModifier.align(alignments.Center) }, false, contentComposer, 0, 2)
          } else if (state is PlaylistViewModel.PlaylistState.Success) {
            contentComposer.startReplaceGroup(-816340131)
            PlaylistView(
              with(boxScope) { boxModifier.fillMaxHeight().align(alignments.Center) },
              state, onDraggingChange, onClosePlaylist, onItemEvent, onLongItemEvent, contentComposer, 64, 0
            )
          } else {
            contentComposer.startReplaceGroup(-816339669)
          }
          contentComposer.endReplaceGroup()
        }
        contentComposer.endNode()
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      }
    }
    Surface(
      surfaceModifier, shape, backgroundColor, 0L, 0.0F, 0.0F, null,
      rememberComposableLambda(28156450, true, content, composer, 54), composer, 12582912, 120
    )
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }

  // The restart call repeats the original arguments with bit 0 of $changed set, which on its own
  // fails the skip mask above.
  composer.endRestartGroup()?.updateScope { restartComposer: Composer, _: Int ->
    PlaylistScreen(
      modifier, state, onClosePlaylist, onItemEvent, onLongItemEvent, onDraggingChange,
      restartComposer, updateChangedFlags(`$changed` or 1), `$default`
    )
  }
}

fun PlaylistTitle(modifier: Modifier?, onClosePlaylist: (() -> Unit)?, `$composer`: Composer, `$changed`: Int, `$default`: Int) {
  var modifier: Modifier? = modifier
  var onClosePlaylist: (() -> Unit)? = onClosePlaylist
  val composer: Composer = `$composer`.startRestartGroup(-1565675295)
  var `$dirty`: Int
  if (`$default` and 1 != 0) {
    `$dirty` = `$changed` or 6
  } else if (`$changed` and 0xe == 0) {
    `$dirty` = (if (composer.changed(modifier)) 4 else 2) or `$changed`
  } else {
    `$dirty` = `$changed`
  }
  if (`$default` and 2 != 0) {
    `$dirty` = `$dirty` or 0x30
  } else if (`$changed` and 0x70 == 0) {
    `$dirty` = `$dirty` or (if (composer.changedInstance(onClosePlaylist)) 32 else 16)
  }
  // Same skip rule as PlaylistScreen for two groups: 0x5b against 18.
  if (`$dirty` and 0x5b == 18 && composer.skipping) {
    composer.skipToGroupEnd()
  } else {
    if (`$default` and 1 != 0) {
      modifier = Modifier
    }
    if (`$default` and 2 != 0) {
      onClosePlaylist = { }
    }
    if (isTraceInProgress()) {
      traceEventStart(-1565675295, `$dirty`, -1, "com.example.app.ui.player.playlist.PlaylistTitle (PlaylistScreen.kt:109)")
    }
    val rowModifier = Modifier.fillMaxWidth()
    val measurePolicy = rowMeasurePolicy(Arrangement.Start, Alignment.Top, composer, 6)
    val compositeKeyHash = androidx.compose.runtime.currentCompositeKeyHash
    val localMap = composer.currentCompositionLocalMap
    val materializedModifier = composer.materialize(rowModifier)
    val nodeFactory = ComposeUiNode.Companion
    val constructor = nodeFactory.Constructor
    if (composer.applier !is Applier<*>) {
      invalidApplier()
    }
    composer.startReusableNode()
    if (composer.inserting) {
      composer.createNode(constructor)
    } else {
      composer.useNode()
    }
    val updater: Composer = composer
    Updater<ComposeUiNode>(updater).set(measurePolicy, nodeFactory.SetMeasurePolicy)
    Updater<ComposeUiNode>(updater).set(localMap, nodeFactory.SetResolvedCompositionLocals)
    val setCompositeKeyHash = nodeFactory.SetCompositeKeyHash
    if (updater.inserting || updater.rememberedValue() != compositeKeyHash) {
      updater.updateRememberedValue(compositeKeyHash)
      updater.apply(compositeKeyHash, setCompositeKeyHash)
    }
    Updater<ComposeUiNode>(updater).set(materializedModifier, nodeFactory.SetModifier)
    val buttonModifier = modifier!!.minimumInteractiveComponentSize()
    composer.startReplaceGroup(-2101606342)
    // The close handler is rebuilt only when the onClosePlaylist group reads 32. Otherwise the
    // cached lambda from an earlier pass is reused.
    val invalid = `$dirty` and 0x70 == 32
    var cached: Any? = composer.rememberedValue()
    if (invalid || cached === Composer.Empty) {
      val onClose = onClosePlaylist
      // An explicit null onClosePlaylist with $default bit 2 clear makes this throw on click, not
      // when composed.
      cached = { onClose!!.invoke() }
      composer.updateRememberedValue(cached)
    }
    @Suppress("UNCHECKED_CAST")
    val onClick = cached as () -> Unit
    composer.endReplaceGroup()
    IconButton(onClick, buttonModifier, false, null, null, PlaylistScreenSingletons.closeIcon, composer, 196608, 28)
    composer.endNode()
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }

  composer.endRestartGroup()?.updateScope { restartComposer: Composer, _: Int ->
    PlaylistTitle(modifier, onClosePlaylist, restartComposer, updateChangedFlags(`$changed` or 1), `$default`)
  }
}

private fun PlaylistView(
  modifier: Modifier,
  uiState: PlaylistViewModel.PlaylistState.Success,
  onDraggingChange: ((Boolean) -> Unit)?,
  onClosePlaylist: (() -> Unit)?,
  onItemEvent: ((PlayAction) -> Unit)?,
  onLongItemEvent: ((QueueAction) -> Unit)?,
  `$composer`: Composer,
  `$changed`: Int,
  `$default`: Int
) {
  val composer: Composer = `$composer`.startRestartGroup(856982546)
  var modifier: Modifier = modifier
  if (`$default` and 1 != 0) {
    modifier = Modifier
  }
  var onItemEvent: ((PlayAction) -> Unit)? = onItemEvent
  if (`$default` and 0x10 != 0) {
    onItemEvent = { }
  }
  if (isTraceInProgress()) {
    traceEventStart(856982546, `$changed`, -1, "com.example.app.ui.player.playlist.PlaylistView (PlaylistScreen.kt:139)")
  }
  val lazyListState: LazyListState = rememberLazyListState(0, 0, composer, 0, 3)
  val firstScrollFlag: Boolean = lazyListState.canScrollBackward
  val secondScrollFlag: Boolean = lazyListState.canScrollForward
  composer.startReplaceGroup(-156047716)
  // The trailing `or` does not short-circuit, so the lazyListState check runs on every pass
  // whatever the onDraggingChange result is.
  val effectInvalid: Boolean =
    ((((`$changed` and 0x380) xor 0x180) > 256 && composer.changed(onDraggingChange)) || (`$changed` and 0x180) == 256) or
      composer.changed(lazyListState)
  var cachedEffect: Any? = composer.rememberedValue()
  if (effectInvalid || cachedEffect === Composer.Empty) {
    // Sends the negation of lazyListState.d() as read when the effect runs, not the value captured
    // in firstScrollFlag.
    val effect: suspend CoroutineScope.() -> Unit = {
      onDraggingChange!!.invoke(!lazyListState.canScrollBackward)
    }
    cachedEffect = effect
    composer.updateRememberedValue(cachedEffect)
  }
  @Suppress("UNCHECKED_CAST")
  val scrollEffect = cachedEffect as suspend CoroutineScope.() -> Unit
  composer.endReplaceGroup()
  LaunchedEffect(firstScrollFlag, secondScrollFlag, scrollEffect, composer, 512)
  composer.startReplaceGroup(-156047638)
  var cachedItems: Any? = composer.rememberedValue()
  // items is created once, starts empty and survives recomposition. The first frame can therefore
  // show an empty queue before syncItems runs.
  if (cachedItems === Composer.Empty) {
    cachedItems = mutableStateOf(emptyList<MediaItem>())
    composer.updateRememberedValue(cachedItems)
  }
  @Suppress("UNCHECKED_CAST")
  val items = cachedItems as MutableState<List<MediaItem>>
  composer.endReplaceGroup()
  // Overwrites the local list wholesale with uiState.queue, discarding any swaps made by dragging
  // since the last run.
  val syncItems: suspend CoroutineScope.() -> Unit = {
    items.value = uiState.queue
  }
  LaunchedEffect(uiState.queue, syncItems, composer, 72)
  composer.startReplaceGroup(-156047407)
  // The onMove handler is rebuilt only when the onLongItemEvent group (0x70000) says so. It keeps
  // the same items reference either way.
  val moveInvalid: Boolean =
    (((`$changed` and 0x70000) xor 0x30000) > 131072 && composer.changed(onLongItemEvent)) || (`$changed` and 0x30000) == 131072
  var cachedOnMove: Any? = composer.rememberedValue()
  if (moveInvalid || cachedOnMove === Composer.Empty) {
    // Swaps the two entries rather than shifting the ones between them. For example, with [a, b,
    // c, d], dragging a onto c gives [c, b, a, d]. Keys are matched as strings against `t`. If
    // either key is absent, indexOfFirst returns -1 and the list access throws before MoveAction
    // is sent.
    cachedOnMove = { draggingItem: LazyListItemInfo, targetItem: LazyListItemInfo ->
      val mutableList = items.value.toMutableList()
      val targetIndex = mutableList.indexOfFirst { it.mediaId == targetItem.key.toString() }
      val draggingIndex = mutableList.indexOfFirst { it.mediaId == draggingItem.key.toString() }
      val item = mutableList[draggingIndex]
      mutableList[draggingIndex] = mutableList[targetIndex]
      mutableList[targetIndex] = item
      items.value = mutableList
      onLongItemEvent!!.invoke(MoveAction(draggingItem.key.toString(), targetItem.key.toString()))
    }
    composer.updateRememberedValue(cachedOnMove)
  }
  @Suppress("UNCHECKED_CAST")
  val onMove = cachedOnMove as (LazyListItemInfo, LazyListItemInfo) -> Unit
  composer.endReplaceGroup()
  val dragDropState: DragDropState = rememberDragDropState(lazyListState, null, onMove, composer, 0, 2)
  val resolvedOnItemEvent = onItemEvent
  val listContent = { lazyListScope: LazyListScope ->
    lazyListScope.item(
      null, null,
      composableLambdaInstance(-1632589146, true, { _: LazyItemScope, itemComposer: Composer, itemChanged: Int ->
        if (itemChanged and 0x51 == 16 && itemComposer.skipping) {
          itemComposer.skipToGroupEnd()
        } else {
          if (isTraceInProgress()) {
            traceEventStart(
              -1632589146, itemChanged, -1,
              "com.example.app.ui.player.playlist.PlaylistView.<anonymous>.<anonymous> (PlaylistScreen.kt:179)"
            )
          }
          // $default 1 leaves the modifier to its default while onClosePlaylist is passed through.
          PlaylistTitle(null, onClosePlaylist, itemComposer, 0, 1)
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        }
      }),
    )
    lazyListScope.item(
      null, null,
      composableLambdaInstance(570586845, true, { _: LazyItemScope, itemComposer: Composer, itemChanged: Int ->
        if (itemChanged and 0x51 == 16 && itemComposer.skipping) {
          itemComposer.skipToGroupEnd()
        } else {
          if (isTraceInProgress()) {
            traceEventStart(
              570586845, itemChanged, -1,
              "com.example.app.ui.player.playlist.PlaylistView.<anonymous>.<anonymous> (PlaylistScreen.kt:181)"
            )
          }
          val currentItem: MediaItem? = uiState.currentItem
          // The current-item slot is always added but renders nothing when currentItem is null.
          if (currentItem != null) {
            PlaylistCurrentItem(
              Modifier.padding(horizontal = Dimens.horizontalPadding),
              currentItem, uiState.currentItemDetails, itemComposer, 576, 0
            )
          }
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        }
      }),
    )
    if (uiState.showQueue) {
      // The header and the queue rows exist only while showQueue is true. The header gets whether
      // the local list, not uiState.queue, is non-empty.
      lazyListScope.item(
        null, null,
        composableLambdaInstance(-2008556287, true, { _: LazyItemScope, itemComposer: Composer, itemChanged: Int ->
          if (itemChanged and 0x51 == 16 && itemComposer.skipping) {
            itemComposer.skipToGroupEnd()
          } else {
            if (isTraceInProgress()) {
              traceEventStart(
                -2008556287, itemChanged, -1,
                "com.example.app.ui.player.playlist.PlaylistView.<anonymous>.<anonymous> (PlaylistScreen.kt:192)"
              )
            }
            QueueHeader(null, items.value.isNotEmpty(), onLongItemEvent, itemComposer, 0, 1)
            if (isTraceInProgress()) {
              traceEventEnd()
            }
          }
        }),
      )
      // Reads the local copy, so the empty placeholder tracks drag edits and syncItems, not
      // uiState directly.
      if (items.value.isEmpty()) {
        lazyListScope.item(null, null, PlaylistScreenSingletons.emptyQueueItem)
      } else {
        lazyListScope.queueItems(items.value, dragDropState, 3, resolvedOnItemEvent, onLongItemEvent)
      }
    }
    lazyListScope.item(
      null, null,
      composableLambdaInstance(1734168030, true, { _: LazyItemScope, itemComposer: Composer, itemChanged: Int ->
        if (itemChanged and 0x51 == 16 && itemComposer.skipping) {
          itemComposer.skipToGroupEnd()
        } else {
          if (isTraceInProgress()) {
            traceEventStart(
              1734168030, itemChanged, -1,
              "com.example.app.ui.player.playlist.PlaylistView.<anonymous>.<anonymous> (PlaylistScreen.kt:211)"
            )
          }
          PlaylistFooter(
            null, uiState.footerItems, resolvedOnItemEvent, onLongItemEvent, uiState.showQueue, itemComposer, 0, 1
          )
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        }
      }),
    )
  }
  // dragContainer uses the same dragDropState whose onMove edits items, and the list is driven by
  // the same lazyListState the scroll effect watches.
  LazyColumn(
    modifier.dragContainer(dragDropState), lazyListState, null, false, null, Alignment.CenterHorizontally, null, false, listContent,
    composer, 196608, 220
  )
  if (isTraceInProgress()) {
    traceEventEnd()
  }

  composer.endRestartGroup()?.updateScope { restartComposer: Composer, _: Int ->
    PlaylistView(
      modifier, uiState, onDraggingChange, onClosePlaylist, resolvedOnItemEvent, onLongItemEvent,
      restartComposer, updateChangedFlags(`$changed` or 1), `$default`
    )
  }
}
