// Placeholder art: the icon set itself is not in this project, so each icon the app uses is one
// plain solid shape on a 24x24 grid, a different shape per icon.
package com.solsarex.ui.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

object LucideIcons {
    /**
     * Arguments are x,y pairs on the 24 by 24 viewport, so this cross lists 12 points.
     */
    val Plus: ImageVector = shape("Plus") { polygon(10f, 3f, 14f, 3f, 14f, 10f, 21f, 10f, 21f, 14f, 14f, 14f, 14f, 21f, 10f, 21f, 10f, 14f, 3f, 14f, 3f, 10f, 10f, 10f) }
    val X: ImageVector = shape("X") { polygon(5f, 3f, 12f, 10f, 19f, 3f, 21f, 5f, 14f, 12f, 21f, 19f, 19f, 21f, 12f, 14f, 5f, 21f, 3f, 19f, 10f, 12f, 3f, 5f) }
    /**
     * x is an alias of X and must stay declared after it, or it would read X before X is set. Its
     * JVM getter is renamed because the getters of x and X would otherwise both be getX.
     */
    @get:JvmName("getCloseX")
    val x: ImageVector = X
    val Star: ImageVector = shape("Star") { polygon(12f, 2f, 15f, 9f, 22f, 9f, 16.5f, 13.5f, 18.5f, 21f, 12f, 16.5f, 5.5f, 21f, 7.5f, 13.5f, 2f, 9f, 9f, 9f) }
    val Trash2: ImageVector = shape("Trash2") { polygon(3f, 5f, 21f, 5f, 18f, 22f, 6f, 22f) }
    val bookmark: ImageVector = shape("Bookmark") { polygon(6f, 2f, 18f, 2f, 18f, 22f, 12f, 16f, 6f, 22f) }
    val folder: ImageVector = shape("Folder") { polygon(2f, 5f, 9f, 5f, 11f, 7f, 22f, 7f, 22f, 20f, 2f, 20f) }
    val inbox: ImageVector = shape("Inbox") { polygon(2f, 12f, 8f, 12f, 10f, 15f, 14f, 15f, 16f, 12f, 22f, 12f, 22f, 20f, 2f, 20f) }
    val layoutGrid: ImageVector = shape("LayoutGrid") { polygon(3f, 3f, 21f, 3f, 21f, 21f, 3f, 21f) }
    val library: ImageVector = shape("Library") { polygon(4f, 3f, 12f, 3f, 12f, 21f, 4f, 21f) }
    val list: ImageVector = shape("List") { polygon(3f, 10f, 21f, 10f, 21f, 14f, 3f, 14f) }
    /**
     * This is the only icon drawn with circle. A radius of 7 around (10,10) spans 3 to 17 on both
     * axes.
     */
    val search: ImageVector = shape("Search") { circle(10f, 10f, 7f) }
    val settings: ImageVector = shape("Settings") { polygon(8f, 2f, 16f, 2f, 22f, 8f, 22f, 16f, 16f, 22f, 8f, 22f, 2f, 16f, 2f, 8f) }
    val smartphone: ImageVector = shape("Smartphone") { polygon(7f, 2f, 17f, 2f, 17f, 22f, 7f, 22f) }
    val upload: ImageVector = shape("Upload") { polygon(12f, 2f, 20f, 11f, 15f, 11f, 15f, 21f, 9f, 21f, 9f, 11f, 4f, 11f) }

    /**
     * The icon is 24 dp across and its viewport is 24 units, so one path unit is one dp. The black
     * fill is replaced wherever Icon applies a tint.
     */
    private fun shape(name: String, draw: PathBuilder.() -> Unit): ImageVector =
        ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f)
            .path(fill = SolidColor(Color.Black), pathBuilder = draw)
            .build()

    /**
     * xy needs an even count of at least two values. The last edge, back to the first point, comes
     * from close().
     */
    private fun PathBuilder.polygon(vararg xy: Float) {
        moveTo(xy[0], xy[1])
        for (i in 2 until xy.size step 2) lineTo(xy[i], xy[i + 1])
        close()
    }

    private fun PathBuilder.circle(cx: Float, cy: Float, r: Float) {
        moveTo(cx - r, cy)
        // Two half-circle arcs run from the left point to the right point and back, because under
        // SVG arc rules a single arc that starts and ends at the same point draws nothing.
        arcTo(r, r, 0f, isMoreThanHalf = true, isPositiveArc = true, x1 = cx + r, y1 = cy)
        arcTo(r, r, 0f, isMoreThanHalf = true, isPositiveArc = true, x1 = cx - r, y1 = cy)
        close()
    }
}
