/*
 * Holds a nullable map from network codes to values and counts the entries that have a companion
 * code as key and a non-empty value.
 */
package com.norneno.data.dto.about

import java.util.HashMap

data class SocialNetwork(
    val socialNetworks: HashMap<String, String>?
) {
    /**
     * A null map gives a size of 0, so this returns false.
     */
    fun isHaveSomeSocial(): Boolean = size() > 0

    // Counts the supported networks that have a non-empty value.
    fun size(): Int = socialNetworks?.count { it.value.isNotEmpty() && it.key in listOf(VK, INSTAGRAM, OK, FACEBOOK, WHATSAPP, TELEGRAM) } ?: 0

    /**
     * Map keys must match these codes exactly, because size ignores entries with any other key.
     */
    companion object {
        const val VK ="vk"
        const val INSTAGRAM ="in"
        const val OK ="ok"
        const val FACEBOOK ="fb"
        const val WHATSAPP ="wa"
        const val TELEGRAM ="tg"
    }
}
