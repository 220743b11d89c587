/*
 * Exposes the session token as one mutable property, read and written by its holder's users.
 */
package app.api

/** Holds the session token that AuthInterceptor sends. */
interface TokenHolder {
    var token: String
}
