/*
 * Shows a list of MenuItem as RecyclerView rows, each inflated from ayp_menu_item. Each row shows
 * its item's text and runs its click listener.
 */
package app.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.studyless.R
import menu.MenuItem

class MenuAdapter(
        context: Context,
        menuItems: ArrayList<MenuItem>
) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    /**
     * Keeps the constructor's ArrayList itself, typed as read-only, so row positions index that
     * same list.
     */
    val menuItems: List<MenuItem> = menuItems

    /**
     * An empty list yields zero rows, so no holders are created or bound.
     */
    override fun getItemCount(): Int {
        return menuItems.size
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        // Holders are recycled, so each bind sets its item's listener and title over the previous
        // item's.
        holder.root.setOnClickListener(menuItems[position].onClickListener)
        holder.titleView.text = menuItems[position].text
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        // The parent supplies the layout params, and attachToRoot is false because RecyclerView
        // attaches the row itself.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.ayp_menu_item, parent, false)
        return MenuViewHolder(view)
    }

    inner class MenuViewHolder(
            val root: View
    ) : RecyclerView.ViewHolder(root) {

        /**
         * The !! throws when the layout lacks R.id.text, so that failure surfaces at holder
         * creation.
         */
        val titleView: TextView = root.findViewById<TextView>(R.id.text)!!

    }

}
