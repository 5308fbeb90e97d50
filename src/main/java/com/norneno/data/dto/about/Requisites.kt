/*
 * Gson model of an entity's legal and banking details; every field is nullable, so consumers must
 * handle any value being absent from the JSON.
 */
package com.norneno.data.dto.about

import com.google.gson.annotations.SerializedName

/**
 * Renaming a property keeps parsing working only while its SerializedName string stays unchanged.
 */
data class Requisites (
    @SerializedName("entity_name_full")
    val entityNameFull: String?,
    @SerializedName("contractor_type_id")
    val contractorTypeId: String?,
    @SerializedName("entity_address_registration")
    val entityAddressRegistration: String?,
    @SerializedName("entity_tax_number")
    val entityTaxNumber: String?,
    @SerializedName("entity_registry_number")
    val entityRegistryNumber: String?,
    @SerializedName("ceo_name_short")
    val ceoNameShort: String?,
    @SerializedName("ceo_name_doc")
    val ceoNameDoc: String?,
    @SerializedName("bank_name")
    val bankName: String?,
    @SerializedName("bank_code")
    val bankCode: String?,
    @SerializedName("bank_entity_account")
    val bankEntityAccount: String?,
    @SerializedName("bank_correspondent_account")
    val bankCorrespondentAccount: String?
)
