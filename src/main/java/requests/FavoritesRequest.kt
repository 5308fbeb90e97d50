package requests

import com.norneno.data.ws.response.FavoriteResponse

/**
 * Избранные блюда клиента.
 */
class FavoritesRequest : BaseRequest<FavoriteResponse>("favorites", FavoriteResponse::class.java)
