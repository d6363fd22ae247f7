/*
 * Holds two no-argument callbacks. The first boots the device with a coroutine scope, platform
 * services, the repository and three states. The second refreshes a SaveableHolder with the
 * current registry, key, saver, value and inputs, and re-registers its entry when needed.
 */
package com.solsarex.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.SaveableHolder
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.Saver

import com.solsarex.core.BucketRepository
import com.solsarex.core.platform.DevicePlatformServices

import kotlinx.coroutines.CoroutineScope

// Two merged callbacks; classId selects which body runs.
internal class BucketAppSaveCallback(
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
    private val arg4: Any?,
    private val arg5: Any?,
    private val classId: Byte,
) : Function0<Any> {
    override fun invoke(): Any {
        // Only classId 0 boots the device, and every other value runs the holder update.
        return when (classId) {
            0.toByte() -> bootDevice(
                arg0 as CoroutineScope,
                arg1 as DevicePlatformServices,
                arg2 as BucketRepository,
                arg3 as MutableState<String?>,
                arg4 as MutableState<Boolean>,
                arg5 as MutableState<String?>,
            )
            else -> {
                val holder = arg0 as SaveableHolder<Any?>
                val saver = arg1 as Saver<Any?, Any>
                val registry = arg2 as SaveableStateRegistry
                val key = arg3 as String
                val value = arg4
                val inputs = arg5 as Array<Any>
                // Computed before the fields are overwritten, or the comparison would always
                // match. The registry is compared by identity and the key by equality, so with the
                // same registry and the key going from "a" to "b" this is true.
                val needsRegister = holder.registry !== registry || holder.key != key
                holder.registry = registry
                holder.key = key
                holder.saver = saver
                holder.value = value
                holder.inputs = inputs
                // When there is no entry yet, the new fields are stored but no registration
                // happens in this callback.
                val entry = holder.entry
                // Re-register only an existing entry, and only when the registry or key changed.
                if (entry != null && needsRegister) {
                    entry.unregister()
                    // The old entry is cleared before register() so the holder does not keep a
                    // reference to the unregistered one.
                    holder.entry = null
                    holder.register()
                }
                Unit
            }
        }
    }
}
