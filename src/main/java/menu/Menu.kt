package menu

/**
 * A menu of MenuItem entries (the YouTube player's menu, as app.menu.MenuSource implements it).
 */
interface Menu
