/*
 * Implements JavaScript-style every and some over the runtime's this value, calling a script
 * predicate with each element and its zero-based index and stopping at the first result that
 * decides the answer. Each public method picks a traversal by the shape of this: a Kotlin Iterator
 * directly, an Iterable through its iterator, and anything else through the script iterator
 * protocol or array-like "length" indexing. The index counter is a local in the public method that
 * starts at -1, and the lambda passed down increments it before returning it, so the first element
 * gets 0 whichever helper runs. Truthiness of predicate results is judged by runtime.isFalse, and
 * the Boolean answer is wrapped in JSBooleanWrapper.
 */
package io.github.alexzhirkevich.keight.js

import io.github.alexzhirkevich.keight.Callable
import io.github.alexzhirkevich.keight.ScriptRuntime

public class JSIteratorPredicates {
    public suspend fun every(runtime: io.github.alexzhirkevich.keight.ScriptRuntime, arguments: List<JsAny?>): JsAny? {
        // With no this value the method returns null rather than a boolean.
        val thiz = runtime.thisRef ?: return null
        val predicate = arguments[0].callableOrThrow(runtime)
        var index = -1

        // Iterator is tested before Iterable, so an object that is both is walked as the given
        // iterator rather than through a fresh one.
        return JSBooleanWrapper(
            when (thiz) {
                is Iterator<*> -> everyIterator(thiz, predicate, { index = (index+1) ; index } , runtime)
                is Iterable<*> -> everyIterator(thiz.iterator(), predicate, { index = (index+1) ; index } , runtime)
                else -> everyProtocol(thiz, predicate, { index = (index+1) ; index }, runtime)
            }
        )
    }

    public suspend fun some(runtime: io.github.alexzhirkevich.keight.ScriptRuntime, arguments: List<JsAny?>): JsAny? {
        val thiz = runtime.thisRef ?: return null
        val predicate = arguments[0].callableOrThrow(runtime)
        var index = -1

        return JSBooleanWrapper(
            when (thiz) {
                is Iterator<*> -> someIterator(thiz, predicate, { index = (index+1) ; index } , runtime)
                is Iterable<*> -> someIterator(thiz.iterator(), predicate, { index = (index+1) ; index } , runtime)
                else -> someProtocol(thiz, predicate, { index = (index+1) ; index }, runtime)
            }
        )
    }

    private suspend fun everyIterator(iterator: Iterator<*>, predicate: Callable, nextIndex: () -> Int, runtime: io.github.alexzhirkevich.keight.ScriptRuntime): Boolean {
        while (iterator.hasNext()) {
            // Each element is cast to JsAny?, so an element of another Kotlin type throws a
            // ClassCastException here before the predicate runs.
            val value = iterator.next() as JsAny?
            val result = predicate.invoke(listOf(value, nextIndex().js), runtime)
            if (runtime.isFalse(result)) {
                return false
            }
        }
        return true
    }

    // Falls back to the iterator protocol ("next"/"done"/"value") or to array-like access by "length"
    private suspend fun everyProtocol(thiz: JsAny, predicate: Callable, nextIndex: () -> Int, runtime: io.github.alexzhirkevich.keight.ScriptRuntime): Boolean {
        // An object takes the protocol path when the runtime reports it as an iterator or when it
        // merely has a "next" property.
        if (thiz.isIterator(runtime) || thiz.contains("next".js, runtime)) {
            while (true) {
                val step = thiz.next(runtime)
                // A step ends the walk only when it has "done" and that value is truthy, so a step
                // like {done: 0} still passes its "value" to the predicate.
                if (step.contains("done".js, runtime) && !runtime.isFalse(step["done".js, runtime])) {
                    return true
                }
                val result = predicate.invoke(listOf(step["value".js, runtime], nextIndex().js), runtime)
                if (runtime.isFalse(result)) return false
            }
        }
        // Without "length" the object is treated as empty, so every is vacuously true.
        if (!thiz.contains("length".js, runtime)) return true
        // The length goes through toNumber and then toInt, so a length of "3" visits keys 0, 1 and
        // 2, while zero or a negative length visits none.
        val size = runtime.toNumber(thiz["length".js, runtime]).toInt()
        for (i in 0 until size) {
            // Here nextIndex() yields the same number as i, because the counter starts at -1 and
            // nothing else advances it.
            val result = predicate.invoke(listOf(thiz[i.js, runtime], nextIndex().js), runtime)
            if (runtime.isFalse(result)) return false
        }
        return true
    }

    private suspend fun someIterator(iterator: Iterator<*>, predicate: Callable, nextIndex: () -> Int, runtime: io.github.alexzhirkevich.keight.ScriptRuntime): Boolean {
        while (iterator.hasNext()) {
            val value = iterator.next() as JsAny?
            val result = predicate.invoke(listOf(value, nextIndex().js), runtime)
            // The first truthy predicate result decides some, and no later elements are read.
            if (!runtime.isFalse(result)) {
                return true
            }
        }
        return false
    }

    // Falls back to the iterator protocol ("next"/"done"/"value") or to array-like access by "length"
    private suspend fun someProtocol(thiz: JsAny, predicate: Callable, nextIndex: () -> Int, runtime: io.github.alexzhirkevich.keight.ScriptRuntime): Boolean {
        if (thiz.isIterator(runtime) || thiz.contains("next".js, runtime)) {
            while (true) {
                val step = thiz.next(runtime)
                if (step.contains("done".js, runtime) && !runtime.isFalse(step["done".js, runtime])) {
                    return false
                }
                val result = predicate.invoke(listOf(step["value".js, runtime], nextIndex().js), runtime)
                if (!runtime.isFalse(result)) return true
            }
        }
        // Without "length" the object is treated as empty, so some is false.
        if (!thiz.contains("length".js, runtime)) return false
        val size = runtime.toNumber(thiz["length".js, runtime]).toInt()
        for (i in 0 until size) {
            val result = predicate.invoke(listOf(thiz[i.js, runtime], nextIndex().js), runtime)
            if (!runtime.isFalse(result)) return true
        }
        return false
    }

}
