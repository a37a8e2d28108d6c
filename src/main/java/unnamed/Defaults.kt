/*
 * Interface whose companion holds a single SharedDefaults instance, shared by all users.
 */
package unnamed

interface Defaults {

    companion object {
        val DEFAULT_CONTEXT: SharedDefaults = SharedDefaults()
    }

}
