package consent

/**
 * Where the user's consent is kept between launches.
 */
interface ConsentRepository {
    suspend fun getConsents(): ConsentData
}
