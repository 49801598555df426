/*
 * Builds an ApiKeys holder for the production or the staging backend from one properties asset.
 * Both load functions read api-keys.properties through PropertiesLoader and pick each value by a
 * fixed key name. Only the auth API key, and for staging the Opal client id, are chosen by
 * loginApisEnv rather than by the backend being loaded.
 */
package app.core

import android.content.Context
import backend.config.BackendProfiles

class ApiKeys(
    val OCP_USER_APIM_SUB_KEY: String,
    val AZURE_CLIENT_ID: String,
    val GOOGLE_ID: String,
    val DEALER_ID: String,
    val OPAL_ID: String,
    val OVP_AUTH_APIKEY: String
) {
    companion object Factory {

        /**
         * Compares loginApisEnv with the toString of Production and Staging; any other string,
         * including an unknown one, falls back to the dev key.
         */
        private fun authApiKeyName(loginApisEnv: String): String {
            return if (loginApisEnv == BackendProfiles.Environment.Production.toString()) {
                "prodAuthApiApikey"
            } else if (loginApisEnv == BackendProfiles.Environment.Staging.toString()) {
                "stagingAuthApiApikey"
            } else {
                "devAuthApiApikey"
            }
        }

        /**
         * Uses the same three-way choice as authApiKeyName, here for the Opal client id key.
         */
        private fun opalClientIdName(loginApisEnv: String): String {
            return if (loginApisEnv == BackendProfiles.Environment.Production.toString()) {
                "prodOpalClientId"
            } else if (loginApisEnv == BackendProfiles.Environment.Staging.toString()) {
                "stagingOpalClientId"
            } else {
                "devOpalClientId"
            }
        }

        /**
         * Every key is prod-prefixed except OVP_AUTH_APIKEY; for example, a loginApisEnv matching
         * neither environment reads devAuthApiApikey.
         */
        fun loadProduction(context: Context, loginApisEnv: String): ApiKeys {
            val properties = PropertiesLoader.loadProperties("api-keys.properties", context.applicationContext)
            return ApiKeys(
                OCP_USER_APIM_SUB_KEY = properties.getProperty("prodOCPApimKey"),
                AZURE_CLIENT_ID = properties.getProperty("prodAzureClientId"),
                GOOGLE_ID = properties.getProperty("prodGoogleId"),
                DEALER_ID = properties.getProperty("prodDealerClientId"),
                OPAL_ID = properties.getProperty("prodOpalClientId"),
                OVP_AUTH_APIKEY = properties.getProperty(authApiKeyName(loginApisEnv))
            )
        }

        /**
         * Unlike loadProduction, OPAL_ID here also follows loginApisEnv, so it can come from the
         * prod, staging or dev entry.
         */
        fun loadStaging(context: Context, loginApisEnv: String): ApiKeys {
            val properties = PropertiesLoader.loadProperties("api-keys.properties", context.applicationContext)
            return ApiKeys(
                OCP_USER_APIM_SUB_KEY = properties.getProperty("stagingOCPApimKey"),
                AZURE_CLIENT_ID = properties.getProperty("stagingAzureClientId"),
                GOOGLE_ID = properties.getProperty("stagingGoogleId"),
                DEALER_ID = properties.getProperty("stagingDealerClientId"),
                OPAL_ID = properties.getProperty(opalClientIdName(loginApisEnv)),
                OVP_AUTH_APIKEY = properties.getProperty(authApiKeyName(loginApisEnv))
            )
        }
    }
}
