package y3

/**
 * Экран истории бонусов (BonusViewImpl).
 */
interface BonusView {
    fun showProgress()
    fun hideProgress()
    fun loadBonuses(showProgress: Boolean, loadCache: Boolean, clearCache: Boolean)
}
