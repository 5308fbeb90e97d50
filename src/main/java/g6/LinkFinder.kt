/*
 * Collects every web URL match in a text, in order of appearance, dropping repeated links.
 */
package g6

import android.util.Patterns

/**
 * Ссылки в тексте сообщения чата.
 */
object LinkFinder {

    fun findLinks(text: String): List<String> {
        val matcher = Patterns.WEB_URL.matcher(text)
        val links = ArrayList<String>()
        while (matcher.find()) links.add(matcher.group())
        return links.distinct()
    }
}
