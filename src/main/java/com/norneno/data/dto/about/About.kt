package com.norneno.data.dto.about

import ea.c_2

data class About (
    @c_2("information")
    val information: String?
)
