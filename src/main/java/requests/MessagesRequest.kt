package requests

import com.norneno.data.ws.response.SuccessResponse

class MessagesRequest : BaseRequest<SuccessResponse>("messages", SuccessResponse::class.java)
