// Stand-in for Google Pay (a billing service that can't run here): it is never available, so its payments are not offered.
package googlepay

object GooglePayChecker {

    fun isAvailable(): Boolean = false
}
