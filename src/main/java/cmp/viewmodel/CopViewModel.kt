/*
 * Turns one page's content into a stream of view states and handles checkout actions that come
 * from it. Each new refresh trigger value restarts the pipeline: the page flow is wrapped as a
 * Result, and each Result becomes a loading, error or success state. A success state carries the
 * list items plus a click handler that routes checkout actions. Error states recover by calling
 * refresh, which starts the loop again.
 */
package cmp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import entity.PageQuery
import app.browsing.component.Page
import app.checkout.CheckoutState
import app.flowutils.Result
import app.flowutils.asResult
import browsing.BrowsingUseCases
import fi.telbetra.network.capi.CheckoutData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import logging.Log2
import org.joda.time.DateTime
import viewholder.ListItem

class CopViewModel(
  private val browsingUseCases: BrowsingUseCases,
  private val capiPageId: String,
  private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

  /**
   * Holds the time of the last refresh request in milliseconds; the initial 0 gives the first load
   * when a collector starts.
   */
  private val refreshTrigger = MutableStateFlow(0L)
  private val refreshFlow = refreshTrigger.asStateFlow()

  private val actions = MutableSharedFlow<ViewIntent>()

  sealed class ViewIntent {
    object Login : ViewIntent()
  }

  sealed class ViewState {

    data class Success(
      val list: List<ListItem>,
      val onClick: (CheckoutState) -> Unit
    ) : ViewState()

    data class Error(
      val throwable: Throwable? = null,
      val recover: () -> Unit
    ) : ViewState()

    object LoadingState : ViewState()
  }

  private val pageQuery: PageQuery = PageQuery(capiPageId, "page")

  // Re-loads the page every time the refresh trigger changes
  private val state: StateFlow<ViewState> =
    refreshFlow
      .flatMapLatest {
        // flatMapLatest cancels a still-running load when a newer trigger arrives; stateIn keeps
        // the upstream alive for 5000 ms after the last collector leaves and starts from
        // LoadingState.
        getViewState(pageQuery)
      }
      .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), initialValue = ViewState.LoadingState)

  private val viewIntents = actions.asSharedFlow()

  private fun checkOut(checkoutData: CheckoutData) {
    viewModelScope.launch {
    }
  }

  private fun getCapiPageContent(
      page: Page
    ): Flow<ViewState> {
    return browsingUseCases
      .getContentForPageAsList(page)
      .map { list ->
        ViewState.Success(list) { action -> processAction(action) }
      }
  }

  private fun loadPageContentState(
    pageQuery: PageQuery
  ): Flow<Result<Page>> {
    return browsingUseCases
      .getPageFlow(pageQuery)
      .asResult()
  }

  private fun getViewState(pageQuery: PageQuery): Flow<ViewState> {
    // flowOn sits before onStart, so fetching and mapping run on ioDispatcher, while the
    // LoadingState emitted first on every reload comes from the collector's context.
    return loadPageContentState(pageQuery)
      .flatMapLatest { state ->
        getViewStateForState(state)
      }
      .flowOn(ioDispatcher)
      .onStart { emit(ViewState.LoadingState) }
  }

  /**
   * catch only guards the flows built in the when: a Result.Error becomes an Error with no
   * throwable, and an exception thrown while collecting is logged and also becomes an Error; both
   * recover through refresh.
   */
  private fun getViewStateForState(
      state: Result<Page>
    ) =
    when (state) {
      is Result.Success -> getCapiPageContent(state.data)
      Result.Loading -> flowOf(ViewState.LoadingState)
      is Result.Error -> flowOf(ViewState.Error { refresh() })
    }.catch { cause: Throwable ->
      Log2.error(cause, "Error getting view state for cop")
      emit(ViewState.Error(recover = { refresh() }))
    }

  private fun processAction(
      action: CheckoutState
    ) {
    when (action) {
      is CheckoutState.CheckOut -> checkOut(action.checkoutData)
      CheckoutState.Idle -> login()
      CheckoutState.Loading -> refresh()
    }
  }

  private fun login() {
    viewModelScope.launch {
      // emit suspends until every collector has taken the intent, hence the launch; with no
      // collector and no replay, the Login intent is dropped.
      actions.emit(ViewIntent.Login)
    }
  }

  fun refresh() {
    // A StateFlow ignores equal values, so two calls within the same millisecond trigger only one
    // reload.
    refreshTrigger.value = DateTime.now().millis
  }
}
