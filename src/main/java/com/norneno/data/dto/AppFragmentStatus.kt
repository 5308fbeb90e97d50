package com.norneno.data.dto

/**
 * Only these three states exist. A chat fragment is kept apart from any other open fragment.
 */
enum class AppFragmentStatus {
    NOT_OPEN,        // - фрагмент на данный момент не открыт
    CHAT_FRAGMENT,   // - фрагмент в открытом чате
    ANOTHER          // - другой активный фрагмент
}
