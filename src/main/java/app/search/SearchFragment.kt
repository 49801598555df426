/*
 * Builds the search screen in code: a field, a hidden message and a list that takes the remaining
 * height. Every edit in the field goes to SearchViewModel as the new query. The view model's
 * search state flow is shown in a paging adapter while the view is at least started. The view
 * references exist only between onCreateView and onDestroyView, and a refresh only asks the view
 * model to load again.
 */
package app.search

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.base.BaseFragment
import app.list.ContentRowAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The search tab: a search field above a list. Queries of three or more characters list their
 * results; shorter ones list the search categories.
 */
class SearchFragment : BaseFragment() {

    /**
     * Scoped to the fragment rather than its view, so the query and state outlive a recreated
     * view.
     */
    private val viewModel: SearchViewModel by viewModels()

    /**
     * Set while the view exists and cleared in onDestroyView, so the fragment holds no destroyed
     * views.
     */
    private var searchField: EditText? = null
    private var recyclerView: RecyclerView? = null
    private var messageView: TextView? = null
    private var adapter: ContentRowAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A query from the route ("tab/search/{s_query}") is used only when none is set yet.
        arguments?.let { viewModel.applyInitialQuery(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val context = requireContext()
        val padding = resources.getDimensionPixelSize(R.dimen.w_padding_horizontal_less)
        // The stored query is written back before onViewCreated adds the text watcher, so
        // restoring it does not send it to the view model a second time.
        val field = EditText(context).apply {
            hint = getString(R.string.search_hint)
            inputType = InputType.TYPE_CLASS_TEXT
            setSingleLine()
            setText(viewModel.searchQuery)
        }
        val message = TextView(context).apply {
            setPadding(padding, padding, padding, padding)
            isVisible = false
        }
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            // Height 0 with weight 1 makes the list fill whatever the field and message leave
            // below them.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
        }
        searchField = field
        messageView = message
        recyclerView = list
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, 0, padding, 0)
            addView(field, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(message)
            addView(list)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The route has no label, so the tab names itself (as the favourites tab does).
        activity?.setTitle(R.string.menu_search)
        // The adapter is built with the view's lifecycle scope, so its work ends with the view.
        recyclerView?.let { list ->
            val listAdapter = ContentRowAdapter(this, list.recycledViewPool, viewLifecycleOwner.lifecycleScope)
            list.adapter = listAdapter
            adapter = listAdapter
        }
        searchField?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // The whole text goes on each edit, including clearing it; a null Editable becomes an
            // empty query.
            override fun afterTextChanged(s: Editable?) {
                viewModel.setSearchQuery(s?.toString().orEmpty())
            }
        })
        val state = viewModel.searchState()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and begins again on return.
            // collectLatest cancels a suspended submitData for an older state once a newer one
            // arrives.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                state.collectLatest { show(it) }
            }
        }
    }

    /**
     * Every branch replaces the adapter's data, and Idle and Error submit empty data so no old
     * rows linger. The message is visible only in Error.
     */
    private suspend fun show(state: SearchViewState) {
        when (state) {
            SearchViewState.Idle -> {
                messageView?.isVisible = false
                adapter?.submitData(PagingData.empty())
            }

            is SearchViewState.Categories -> {
                messageView?.isVisible = false
                adapter?.submitData(state.data)
            }

            is SearchViewState.SearchResults -> {
                messageView?.isVisible = false
                // A new query starts from the top of its results.
                if (state.isNewSearch) recyclerView?.scrollToPosition(0)
                adapter?.submitData(state.result)
            }

            is SearchViewState.Error -> {
                messageView?.apply {
                    // When downloaded episodes exist, the offline text is shown in place of the
                    // plain error.
                    setText(if (state.isOfflineEpisodesDownloaded) R.string.search_error_offline else R.string.search_error)
                    isVisible = true
                }
                adapter?.submitData(PagingData.empty())
            }
        }
    }

    /** Pull to refresh or a retry loads the categories and the search again. */
    override fun onRefresh() {
        viewModel.updateRefreshTime()
    }

    override fun onDestroyView() {
        // The adapter is detached from the list before the references are dropped.
        recyclerView?.adapter = null
        searchField = null
        messageView = null
        recyclerView = null
        adapter = null
        super.onDestroyView()
    }
}
