package w2

/**
 * Положение карточки в группе карточек (тег View).
 */
enum class ListItemPosition {
    ALONE
}
