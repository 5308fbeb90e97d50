/*
 * Three constants choosing a map provider: Google, Huawei or Yandex.
 */
package com.norneno.data.dto

enum class TypeMaps {
    GOOGLE_MAP, HUAWEI_MAP, YANDEX_MAP
}
