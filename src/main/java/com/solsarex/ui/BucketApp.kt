package com.solsarex.ui

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.ImageVector
import com.solsarex.core.model.NavDestination
import com.solsarex.ui.icons.LucideIcons

@Composable
internal fun QrMatrixCanvas(matrix: Array<BooleanArray>, modifier: Modifier = Modifier) {
  Canvas(modifier = modifier, onDraw = { drawQrMatrix(matrix, this) })
}

// Fills the canvas white, then draws each set cell as a black rectangle; cells are
// enlarged by half a pixel so neighbouring cells overlap.
private fun drawQrMatrix(matrix: Array<BooleanArray>, drawScope: DrawScope) {
  val h = matrix.size
  // An empty matrix returns before the white background is drawn, so nothing is painted, and
  // matrix[0] is never read.
  if (h == 0) {
    return
  }
  // The column count comes from the first row only, so every row must be at least that long. A
  // shorter row throws when indexed, and cells past w in longer rows are ignored.
  val w = matrix[0].size
  val cellW = drawScope.size.width / w
  val cellH = drawScope.size.height / h
  drawScope.drawRect(color = Color.White, topLeft = Offset.Zero, size = drawScope.size)
  var y = 0
  while (y < h) {
    val row = matrix[y]
    var x = 0
    while (x < w) {
      if (row[x]) {
        // Fractional cell sizes are why the overlap matters: a 100px canvas over 21 columns gives
        // cellW ≈ 4.76, so rects are drawn 5.26 wide and reach into the next cell.
        drawScope.drawRect(color = Color.Black, topLeft = Offset(x = x * cellW, y = y * cellH), size = Size(width = cellW + 0.5f, height = cellH + 0.5f))
      }
      x++
    }
    y++
  }
}

/**
 * This is an exhaustive when with no else branch. Adding a NavDestination constant fails
 * compilation until it is mapped here and in label().
 */
internal fun NavDestination.icon(): ImageVector = when (this) {
    NavDestination.INBOX -> LucideIcons.inbox
    NavDestination.LIBRARY -> LucideIcons.library
    NavDestination.BOOKMARKS -> LucideIcons.bookmark
    NavDestination.COLLECTIONS -> LucideIcons.folder
    NavDestination.DEVICES -> LucideIcons.smartphone
    NavDestination.SETTINGS -> LucideIcons.settings
}

/**
 * This must cover the same constants as icon(), so every destination has both an icon and a label.
 */
internal fun NavDestination.label(): String = when (this) {
    NavDestination.INBOX -> "Inbox"
    NavDestination.LIBRARY -> "Library"
    NavDestination.BOOKMARKS -> "Bookmarks"
    NavDestination.COLLECTIONS -> "Collections"
    NavDestination.DEVICES -> "Devices"
    NavDestination.SETTINGS -> "Settings"
}
