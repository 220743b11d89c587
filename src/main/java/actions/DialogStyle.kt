/*
 * Offers only DEFAULT, whose theme id 0 leaves the dialog on the activity's theme.
 */
package actions

/** The look of a confirmation dialog: the theme it is built with (0 is the activity's). */
enum class DialogStyle(val themeResId: Int) {
    DEFAULT(0)
}
