/*
 * ItemAdapterController.refresh sets one on every shown row after each change.
 */
package base.adapter

/**
 * Where a row sits in its group: alone, first, in the middle or last. The screens pick a row's
 * background from it through helper.ActionHelper.
 */
enum class ItemGroupType {
    SINGLE, FIRST, MIDDLE, LAST
}
