/*
 * Stand-in for androidx.media3.transformer's Composition, ExportResult and ExportException (see
 * Transformer.kt): only the types a Transformer.Listener receives, with no members of their own.
 */
package androidx.media3.transformer

class Composition internal constructor()

class ExportResult internal constructor()

class ExportException(message: String?, cause: Throwable?) : Exception(message, cause)
