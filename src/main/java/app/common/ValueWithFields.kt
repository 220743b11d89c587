/*
 * Pairs a value with a list of fields, which may hold nulls.
 */
package app.common

class ValueWithFields<out T>(val value: T, val fields: List<Any?>)
