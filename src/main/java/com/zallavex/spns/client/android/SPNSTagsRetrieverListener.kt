package com.zallavex.spns.client.android

/**
 * Receives the tags stored on the SPNS server for this registration.
 *
 * @see SPNS.getServerTags
 */
interface SPNSTagsRetrieverListener : SPNSListener<Set<String>>
