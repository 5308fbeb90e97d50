/*
 * GET request to the documents endpoint, parsed as DocumentsResponse.
 */
package requests

import com.norneno.data.ws.response.DocumentsResponse

class DocumentsRequest : BaseRequest<DocumentsResponse>("documents", DocumentsResponse::class.java)
