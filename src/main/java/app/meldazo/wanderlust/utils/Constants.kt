/*
 * Shared constants for the app: list item view types, request codes, image kinds, error codes, map
 * and billing keys, and Play Store subscription links. Each numeric group takes its own range
 * (7001–7004, 9600–9605, 500–503, 8001–8008), so values from different groups never coincide.
 */
package app.meldazo.wanderlust.utils

const val TYPE_TRIP = 7001
const val TYPE_CURRENT_HEADER = 7002
const val TYPE_UPCOMING_HEADER = 7003
const val TYPE_PAST_HEADER = 7004

/**
 * Values in this group are all distinct, so a result callback can tell its request apart by code
 * alone.
 */
const val RC_SIGN_IN = 9600
const val REQUEST_TSV_SAVED = 9601
const val REQUEST_IMAGE_SAVED = 9602
const val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 9603
const val PLACE_REQUEST_CODE = 9604
const val REQUEST_IMAGE_GET = 9605

const val IMAGE_TYPE_PROFILE_PHOTO = 500
const val IMAGE_TYPE_TRIP = 501
const val IMAGE_TYPE_EXPENSE = 502
const val IMAGE_TYPE_SHARED_USER = 503

const val MAP_VIEW_BUNDLE_KEY = "MapViewBundleKey"
const val SYMBOL_ICON = "symbol_icon"


const val ERROR_USER_NOT_SIGNED_IN = 8001
const val ERROR_TOKEN_NOT_FOUND = 8002
const val ERROR_TOKEN_CLAIMED = 8003
const val ERROR_USER_IS_OWNER = 8004
const val ERROR_TRIP_NOT_FOUND = 8005
const val ERROR_SHARED_USER_NOT_FOUND = 8006
const val ERROR_PERMISSION_DENIED = 8007
const val ERROR_GENERIC = 8008


/**
 * These ids are also the keys ChangeSubscriptionDialogFragment matches prices and visibility
 * against.
 */
const val PREMIUM_1_MONTH_SKU = "wanderlust_premium_1_month"
const val PREMIUM_3_MONTHS_SKU = "wanderlust_premium_3_months"
const val PREMIUM_6_MONTHS_SKU = "wanderlust_premium_6_months"
const val PREMIUM_1_YEAR_SKU = "wanderlust_premium_1_year"

const val PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions"
/**
 * Formatted with two arguments in order: the product id first, then the package name.
 */
const val PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s"

const val PREMIUM_STATUS_LOST = "premium_status_lost"
const val PREMIUM_STATUS_GAINED = "premium_status_gained"
