package com.norneno.data.dto

import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.locations.CityCurrency

/**
 * Базовое определение заведения.
 */
abstract class BaseBranch {

    /**
     * Идентификатор.
     */
    abstract val id: Int

    /**
     * Идентификатор сети.
     */
    abstract val chainId: Int

    /**
     * Идентификатор аккаунта.
     */
    abstract val accountId: Int

    /**
     * Идентификатор филиала.
     */
    abstract val branchId: Int

    /**
     * Имя заведения.
     */
    abstract val name: String?

    /**
     * Время работы.
     */
    abstract val workTime: WorkTime?

    /**
     * Телефон заведения.
     */
    abstract val phone: String?

    /**
     * Валюта города.
     */
    abstract var cityCurrency: CityCurrency?
}
