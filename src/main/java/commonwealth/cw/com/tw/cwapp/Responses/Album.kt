/*
 * Immutable value holding an album's brand, title and image URL as plain strings.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class Album(val brand: String, val title: String, val image_url: String)
