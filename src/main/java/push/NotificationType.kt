/*
 * Lists the kinds of push message the app tells apart. Matching is by name, so renaming a constant
 * changes which messages it matches.
 */
package push

/** The "type" of a push message, matched by name; UNKNOWN stands for any other. */
enum class NotificationType {
    NEWS,
    EVENT,
    PAYMENT,
    HOMEWORK,
    HOMEWORK_TODO,
    DELETED_COMMENT,
    TEST,
    UNKNOWN
}
