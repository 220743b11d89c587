/*
 * Lists the three loading states, NONE being no loading at all.
 */
package app.data

enum class LoadingState { NONE, LOADING, SHOW_LOADING }
