/*
 * Wraps two composable calls in BucketAppKt as a two-argument lambda that takes the composer and
 * the change flags: classId 0 draws a note card and 1 a navigation destination item. Each
 * constructor fixes the id and reuses item and stateHolder for different types: a String and a
 * MutableState for notes, a NavDestination and a SnapshotStateList for destinations. The casts in
 * invoke therefore hold only for values stored by the constructor that set the id.
 */
package com.solsarex.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.font.FontFamily
import com.solsarex.core.model.NavDestination
import com.solsarex.ui.tokens.MonochromePalette

/** Two lambda bodies sharing one class; [classId] selects the body that runs. */
class BucketAppLambda88 : Function2<Any?, Any?, Any?> {
    @JvmField val classId: Byte
    @JvmField val first: Long
    @JvmField val second: Long
    /**
     * Holds the label String when classId is 0 and the NavDestination when it is 1.
     */
    @JvmField val item: Any?
    @JvmField val palette: MonochromePalette
    /**
     * A MutableState for the note card, or a SnapshotStateList for the destination item.
     */
    @JvmField val stateHolder: Any?
    @JvmField val third: Long
    @JvmField val fontFamily: FontFamily

    /**
     * Sets classId 0; the arguments come in the same order noteCardContent receives them.
     */
    constructor(first: Long, second: Long, palette: MonochromePalette, third: Long, label: String, fontFamily: FontFamily, state: MutableState<*>) {
        this.classId = 0
        this.first = first
        this.second = second
        this.palette = palette
        this.third = third
        this.item = label
        this.fontFamily = fontFamily
        this.stateHolder = state
    }

    /**
     * Sets classId 1; the arguments come in the same order navDestinationItemContent receives
     * them.
     */
    constructor(first: Long, second: Long, destination: NavDestination, palette: MonochromePalette, list: SnapshotStateList<*>, third: Long, fontFamily: FontFamily) {
        this.classId = 1
        this.first = first
        this.second = second
        this.item = destination
        this.palette = palette
        this.stateHolder = list
        this.third = third
        this.fontFamily = fontFamily
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Any classId other than 0 takes the destination branch.
        return when (this.classId.toInt()) {
            0 -> BucketAppKt.noteCardContent(this.first, this.second, this.palette, this.third, this.item as String, this.fontFamily, this.stateHolder as MutableState<*>, p1 as Composer, p2 as Int)
            else -> BucketAppKt.navDestinationItemContent(this.first, this.second, this.item as NavDestination, this.palette, this.stateHolder as SnapshotStateList<*>, this.third, this.fontFamily, p1 as Composer, p2 as Int)
        }
    }
}
