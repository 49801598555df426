/*
 * Marker subtype of ListItem that declares no members of its own.
 */
package viewholder

interface TextItem: ListItem
