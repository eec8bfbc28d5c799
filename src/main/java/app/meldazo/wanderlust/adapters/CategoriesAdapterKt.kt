/*
 * Shared view-type codes for CategoriesAdapter's rows and holders.
 */
@file:JvmName("CategoriesAdapterKt")

package app.meldazo.wanderlust.adapters

const val TYPE_GROUP = 0
const val TYPE_CATEGORY = 1
const val TYPE_ADD = 2
