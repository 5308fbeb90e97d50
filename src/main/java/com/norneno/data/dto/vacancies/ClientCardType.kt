/*
 * Names the two client card encodings, QR code and bar code, as enum constants.
 */
package com.norneno.data.dto.vacancies

enum class ClientCardType {
    QR_CODE,
    BAR_CODE
}
