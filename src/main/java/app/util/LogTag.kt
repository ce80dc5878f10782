package app.util

/**
 * Builds a log tag from the class of the receiver: the simple class name, or the full class name
 * for anonymous classes, cut down to 23 characters.
 *
 * @return the tag or a simple class name extracted from the provided [Any]
 */
fun Any.tagFor(): String {
    // Anonymous classes have an empty simple name, so the full name is used and only its last 23
    // characters are kept.
    return (if (javaClass.isAnonymousClass) javaClass.name else javaClass.simpleName).let { clsName ->
        if (clsName.length <= 23) clsName else if (javaClass.isAnonymousClass) clsName.substring(
            clsName.length - 23,
            clsName.length,
        ) else clsName.substring(0, 23)
    }
}

/**
 * The same tag for callers that pass the object instead of calling on it.
 */
@JvmName("tagOf")
fun tagFor(any: Any): String = any.tagFor()
