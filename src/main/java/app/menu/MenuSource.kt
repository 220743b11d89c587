/*
 * Implements Menu with a Context and a mutable, initially empty MenuItem list.
 */
package app.menu

import android.content.Context
import menu.Menu
import menu.MenuItem

class MenuSource(
        val context: Context
) : Menu {


    val menuItems = ArrayList<MenuItem>()

}
