package fi.telbetra.network.richie

class RichieDeviceTokenResponse (
        val message: String,
        val token: String
)
