/*
 * Resolves relative resource paths against one fixed directory and holds nested objects, one per
 * resource kind, that other files extend with properties.
 */
package bucket.ui_shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri

@OptIn(InternalResourceApi::class)
public object Res {
      
  public fun getUri(path: String): String = getResourceUri("composeResources/bucket.ui_shared.generated.resources/" + path)

  /**
   * Suspends while reading. The path is relative, as in "font/ibm_plex_mono_regular.ttf".
   */
  public suspend fun readBytes(path: String): ByteArray = 
      org.jetbrains.compose.resources.readResourceBytes("composeResources/bucket.ui_shared.generated.resources/" + path)

  public object array {
  }

  public object drawable {
  }

  public object font {
  }

  public object plurals {
  }

  public object string {
  }
}
