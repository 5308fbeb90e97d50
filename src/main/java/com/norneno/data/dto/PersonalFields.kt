/*
 * Lists sections of personal and history details, and each constant returns a string resource for
 * its description. Sender, recipient, address, additional and prepayment have Gson names.
 * COMMON_INFORMATION, BASKET and HISTORY_OPERATION have no Gson names, so Gson matches them by
 * their constant names.
 */
package com.norneno.data.dto

import com.NorneNo.SaratovOsaka24.R

import com.google.gson.annotations.SerializedName

enum class PersonalFields {
    COMMON_INFORMATION {
        override fun getDescription(isContact: Boolean): Int {
            return R.string.history_details_common_information
        }
    },

    @SerializedName("sender")
    SENDER {
        // Only SENDER reads isContact: true gives the contact string and false gives the sender
        // string; every other constant ignores the flag.
        override fun getDescription(isContact: Boolean): Int {
            return if (isContact) R.string.personal_info_contact
            else R.string.personal_info_sender
        }
    },

    @SerializedName("recipient")
    RECIPIENT {
        override fun getDescription(isContact: Boolean): Int {
            return R.string.personal_info_recipient
        }
    },

    @SerializedName("address")
    ADDRESS {
        override fun getDescription(isContact: Boolean): Int {
            return R.string.personal_info_delivery_address
        }
    },

    @SerializedName("additional")
    ADDITIONAL {
        override fun getDescription(isContact: Boolean): Int {
            return R.string.personal_info_additional
        }
    },

    @SerializedName("prepayment")
    PREPAYMENT {
        override fun getDescription(isContact: Boolean): Int {
            return R.string.personal_info_pre_payment
        }
    },

    BASKET {
        override fun getDescription(isContact: Boolean): Int {
            return R.string.history_details_basket
        }
    },

    HISTORY_OPERATION {
        override fun getDescription(isContact: Boolean): Int {
            return R.string.history_details_history_operation
        }
    };

    /**
     * Overrides inherit this default of false, so calling getDescription() with no argument on any
     * constant returns the non-contact text.
     */
    abstract fun getDescription(isContact: Boolean = false): Int
}
