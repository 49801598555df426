package fi.telbetra.network.richie

class RichieEventParameters(
        val guid: String,
        val seconds: Double,
        val trial: Boolean,
        val userId: String,
        val entitlements: List<String>
)
