package requests

import com.norneno.data.ws.response.UpdateFavoriteResponse

/**
 * Добавить блюдо в избранное (add) или убрать из него.
 */
class UpdateFavoriteRequest(foodId: Int, add: Boolean) :
    BaseRequest<UpdateFavoriteResponse>("favorites/$foodId", UpdateFavoriteResponse::class.java) {

    override val method: String = if (add) "POST" else "DELETE"
}
