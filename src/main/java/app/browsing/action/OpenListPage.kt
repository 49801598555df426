package app.browsing.action

/**
 * Opens the list page with the given page id under the given label.
 */
class OpenListPage(
    id: String,
    label: String
) : PageAction2(id, label)
