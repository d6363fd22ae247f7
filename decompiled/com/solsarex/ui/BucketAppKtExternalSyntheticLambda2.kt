/*
 * Shares one captured MutableState among callbacks that forward it with the typed argument to a
 * named helper, call a function stored in it, or overwrite it. The state's value is read at each
 * invoke rather than at construction, so replacing that value changes what later calls do. Writes
 * go through the state, so Compose readers of it see the new value.
 */
package com.solsarex.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import com.solsarex.core.cloud.RemoteUpdateManifest
import com.solsarex.core.model.BucketItemSummary
import com.solsarex.core.model.ThemeMode

// Several lambda bodies over one captured state share this class; the class id selects the body.
public final /* synthetic */ class `BucketAppKt$$ExternalSyntheticLambda2`(
    @JvmField val `f$0`: MutableState<Any?>,
    @JvmField val `$r8$classId`: Byte
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?): Any? {
        when (`$r8$classId`.toInt()) {
            0 -> {
                return BucketAppKt.`$r8$lambda$MDjkqVJrvkJBwoGRhG_K_4VyaZA`(this.`f$0`, p0 as BucketItemSummary)
            }
            1 -> {
                // The stored value must be a one-argument function returning a number, and its
                // result is converted to Float. A Double 0.75 comes back as 0.75f, and a
                // non-numeric result throws ClassCastException.
                return ((this.`f$0`.value as Function1<Any?, Any?>).invoke(p0 as Float) as Number).toFloat()
            }
            2 -> {
                (this.`f$0`.value as Function1<Any?, Any?>).invoke(p0 as Offset)
                return Unit
            }
            3 -> {
                // Cases 3 to 5 store the latest layout coordinates, replacing any earlier value. A
                // reader of the same state sees whatever it held before until this runs.
                this.`f$0`.value = p0 as LayoutCoordinates
                return Unit
            }
            4 -> {
                this.`f$0`.value = p0 as LayoutCoordinates
                return Unit
            }
            5 -> {
                this.`f$0`.value = p0 as LayoutCoordinates
                return Unit
            }
            6 -> {
                return BucketAppKt.`$r8$lambda$vNPfLkqaLaVK7iRYgJi0SOEemoE`(this.`f$0`, p0 as BucketItemSummary)
            }
            7 -> {
                return BucketAppKt.`$r8$lambda$zNCAtzqlBJh3pWlGaWTNx2bayG4`(this.`f$0`, p0 as BucketItemSummary)
            }
            8 -> {
                return BucketAppKt.`$r8$lambda$dVg20_aD3NTiutaCrbmXeSQD5yA`(this.`f$0`, p0 as String)
            }
            9 -> {
                return BucketAppKt.`$r8$lambda$WUpDXQac6_1BecoVFmxXzVYgm80`(this.`f$0`, p0 as String)
            }
            10 -> {
                return BucketAppKt.`$r8$lambda$_yKXIdeiDhg12IMKId3QMZ9vHPk`(this.`f$0`, p0 as String)
            }
            11 -> {
                return BucketAppKt.`$r8$lambda$jJBQjEMYOsQHt4KDiKCmm8vqMvk`(this.`f$0`, p0 as String)
            }
            12 -> {
                return BucketAppKt.`$r8$lambda$YOYySDhdTVaL_OPLWWHFHrcqgTk`(this.`f$0`, p0 as ThemeMode)
            }
            13 -> {
                return BucketAppKt.`$r8$lambda$wkKfiv7y8OphzemqacM9_9Bfvis`(this.`f$0`, p0 as Boolean)
            }
            14 -> {
                return BucketAppKt.`$r8$lambda$cJ_YaZZE6J37tpjBx2ebVKNXK6c`(this.`f$0`, p0 as RemoteUpdateManifest)
            }
            15 -> {
                return BucketAppKt.`$r8$lambda$_31GAND5_BHyEY51FdFFif8h_dw`(this.`f$0`, p0 as String)
            }
            else -> {
                // Id 16 and any id not matched above reach this helper with the argument cast to
                // String.
                return BucketAppKt.`$r8$lambda$P_38auR94KpugblmShdEpgtV3dI`(this.`f$0`, p0 as String)
            }
        }
    }
}
