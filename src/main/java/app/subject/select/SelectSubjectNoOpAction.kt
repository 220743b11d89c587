/*
 * Shared stateless callback whose invoke does nothing.
 */
package app.subject.select

object SelectSubjectNoOpAction : () -> Unit {
    override fun invoke() {

    }
}
