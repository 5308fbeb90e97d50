/*
 * BaseResponse envelope whose data is a nullable list in which individual Message entries may also
 * be null.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.chat.Message

class GetChatResponse : BaseResponse<List<Message?>?>()
