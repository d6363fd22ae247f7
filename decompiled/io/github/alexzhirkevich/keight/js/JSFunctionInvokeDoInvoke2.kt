/*
 * Binds call arguments to the function's parameters, then gives non-arrow functions a local
 * arguments array holding every passed value.
 */
package io.github.alexzhirkevich.keight.js

import io.github.alexzhirkevich.keight.ScriptRuntime
import io.github.alexzhirkevich.keight.VariableType

internal suspend fun JSFunction.doInvoke(
    runtime: ScriptRuntime,
    allArgs: List<Any?>
) {
    parameters.forEachIndexed { index, param ->
        param.set(index, allArgs, runtime)
    }
    // Arrow functions return here, so they never get their own arguments variable.
    if (isArrow) return

    runtime.set("arguments".js, JsArrayWrapper(allArgs.toMutableList()), VariableType.Local)
}
