/*
 * BaseResponse envelope carrying a nullable list of BonusReport entries as its data.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.bonuses.BonusReport

class ClientBonusesResponse : BaseResponse<List<BonusReport>?>()
