package app.checkout

object SupportMessageJob {
    /**
     * Sends the text as-is; errors propagate to the caller.
     */
    public suspend fun run(text: String) {
        MarketApi.sendSupportMessage(text, null)
    }
}
