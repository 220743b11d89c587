/*
 * A callback contract for changes to a Shape, with one method for each property (size, title,
 * fill, stroke, rotation, outline, offset and border) and one each for reset and clear; each
 * method receives the shape and, where there is one, its new value.
 */
package app.listeners

import shapes.Border
import shapes.Fill
import shapes.Outline
import shapes.Shape
import shapes.Stroke

interface ShapeChangeListener {
    fun onSizeChanged(shape: Shape, width: Float)
    fun onTitleChanged(shape: Shape, title: String)
    fun onFillChanged(owner: Shape, fill: Fill)
    fun onStrokeChanged(owner: Shape, stroke: Stroke)
    fun onRotationChanged(shape: Shape, angle: Float)
    fun onReset(owner: Shape)
    fun onCleared(owner: Shape)
    fun onOutlineChanged(owner: Shape, outline: Outline)
    fun onOffsetChanged(owner: Shape, offset: Float)
    fun onBorderChanged(owner: Shape, border: Border)
}
