package app.scroll

import e0.o_2

class BringIntoViewRequesterNode : o_2() {

    override fun t0(): Boolean {
        return false
    }

    var requester: BringIntoViewRequesterImpl? = null

    // Re-registers this node with its requester so it is listed exactly once
    override fun w0() {
        // Removing before adding keeps a single entry even when w0 runs again.
        val requester = requester
        requester?.requesters?.k(this)

        if (requester != null) {
            requester.requesters.b(this)
        }
        this.requester = requester
    }

    /**
     * The requester field is kept after removal.
     */
    override fun x0() {
        requester?.requesters?.k(this)
    }
}
