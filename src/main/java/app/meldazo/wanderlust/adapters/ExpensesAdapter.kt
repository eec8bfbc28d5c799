package app.meldazo.wanderlust.adapters

/**
 * View-type ids that separate header rows from expense rows. The two values must stay distinct.
 */
const val TYPE_EXPENSE_HEADER = 0
const val TYPE_EXPENSE = 1
