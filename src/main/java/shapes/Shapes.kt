/*
 * Five empty classes with no members.
 */
package shapes

// Types app.listeners.ShapeChangeListener names; nothing in the program uses a member of them.
class Shape
class Fill
class Stroke
class Outline
class Border
