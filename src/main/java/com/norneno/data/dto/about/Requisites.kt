package com.norneno.data.dto.about

import com.google.gson.annotations.SerializedName as c_2

data class Requisites (
    @c_2("entity_name_full")
    val entityNameFull: String?,
    @c_2("contractor_type_id")
    val contractorTypeId: String?,
    @c_2("entity_address_registration")
    val entityAddressRegistration: String?,
    @c_2("entity_tax_number")
    val entityTaxNumber: String?,
    @c_2("entity_registry_number")
    val entityRegistryNumber: String?,
    @c_2("ceo_name_short")
    val ceoNameShort: String?,
    @c_2("ceo_name_doc")
    val ceoNameDoc: String?,
    @c_2("bank_name")
    val bankName: String?,
    @c_2("bank_code")
    val bankCode: String?,
    @c_2("bank_entity_account")
    val bankEntityAccount: String?,
    @c_2("bank_correspondent_account")
    val bankCorrespondentAccount: String?
)
