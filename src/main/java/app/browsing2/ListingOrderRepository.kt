/*
 * Keeps a sort order per series in a preferences DataStore. setSortOrder stores the enum's
 * lowercase queryParameterValue under seriesOrderKey. Both readers capitalize the stored string's
 * first letter, resolve it with SortOrder.valueOf and fall back to a default when the key is
 * absent.
 */
package app.browsing2

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import java.util.Locale

class ListingOrderRepository(
    private val datastore: DataStore<Preferences>
) {

    /**
     * Emits a value on every DataStore change; for example, a stored "asc" becomes "Asc", then
     * SortOrder.Asc. A stored string that matches no constant makes valueOf throw.
     */
    fun getSortOrder(
        seriesId: String, defaultOrder: SortOrder = SortOrder.Desc
    ): Flow<SortOrder> {
        return datastore.data.map { preferences ->
            // Stored values are lowercase; capitalize them to match the enum constant names
            preferences[seriesOrderKey(seriesId)]?.let { str ->
                SortOrder.valueOf(str.replaceFirstChar { firstChar ->
                    if (firstChar.isLowerCase()) firstChar.titlecase(Locale.ROOT) else firstChar.toString()
                })
            } ?: defaultOrder
        }
    }

    suspend fun setSortOrder(order: SortOrder, seriesId: String) {
        datastore.edit { settings ->
            settings[seriesOrderKey(seriesId)] = order.queryParameterValue
        }
    }

    /**
     * Takes only the first emission; a missing key and an empty flow both give Desc.
     */
    suspend fun getCurrentSortOrder(seriesId: String): SortOrder =
        runBlocking {
            datastore.data.map { preferences ->
                // Stored values are lowercase; capitalize them to match the enum constant names
                preferences[seriesOrderKey(seriesId)]?.let { str ->
                    SortOrder.valueOf(str.replaceFirstChar { firstChar ->
                        if (firstChar.isLowerCase()) firstChar.titlecase(Locale.ROOT) else firstChar.toString()
                    })
                } ?: SortOrder.Desc
            }
        }.firstOrNull() ?: SortOrder.Desc

    /**
     * Series id "42" maps to the key "series_42_order".
     */
    fun seriesOrderKey(seriesId: String) = stringPreferencesKey("series_${seriesId}_order")
}
