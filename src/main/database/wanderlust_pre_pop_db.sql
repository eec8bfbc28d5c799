-- Rows of the prepopulated database (assets/database/wanderlust_pre_pop_db.db), as
-- utils/Extensions.kt describes them: populateGroups, populateCategories, populatePayments and
-- populateFirestoreUpdates. Names are res/values/strings.xml's. Countries and currencies come from
-- res/raw/country_codes.tsv and res/raw/currencies_list.tsv. The schema is WanderlustDatabase_Impl's.

INSERT INTO groups_table (groupId, group_name, group_icon, group_colour, group_last_update) VALUES
    ('group-1', 'Accommodation', 'cat_ic_hotel', '#D32F2F', '1970-01-01T00:00:00Z'),
    ('group-2', 'Activities', 'cat_ic_attraction', '#FFC107', '1970-01-01T00:00:00Z'),
    ('group-3', 'Food', 'cat_ic_restaurant', '#F57C00', '1970-01-01T00:00:00Z'),
    ('group-4', 'Incidentals', 'cat_ic_label', '#795548', '1970-01-01T00:00:00Z'),
    ('group-5', 'Transportation', 'cat_ic_transport', '#0288D1', '1970-01-01T00:00:00Z');

INSERT INTO categories_table (categoryId, category_name, group_id, category_icon, category_colour, merged_into, category_last_update) VALUES
    ('cat-1', 'General', 'group-4', 'cat_ic_label', '#795548', NULL, '1970-01-01T00:00:00Z'),
    ('cat-2', 'Flights', 'group-5', 'cat_ic_airplane', '#0288D1', NULL, '1970-01-01T00:00:00Z'),
    ('cat-3', 'Inter-city transport', 'group-5', 'cat_ic_rail', '#00796B', NULL, '1970-01-01T00:00:00Z'),
    ('cat-4', 'Local transport', 'group-5', 'cat_ic_transport', '#388E3C', NULL, '1970-01-01T00:00:00Z'),
    ('cat-5', 'Hotels', 'group-1', 'cat_ic_hotel', '#D32F2F', NULL, '1970-01-01T00:00:00Z'),
    ('cat-6', 'Hostels', 'group-1', 'cat_ic_hostel', '#3F51B5', NULL, '1970-01-01T00:00:00Z'),
    ('cat-7', 'Airbnb', 'group-1', 'cat_ic_airbnb', '#FF5A60', NULL, '1970-01-01T00:00:00Z'),
    ('cat-8', 'Restaurants', 'group-3', 'cat_ic_restaurant', '#F57C00', NULL, '1970-01-01T00:00:00Z'),
    ('cat-9', 'Groceries', 'group-3', 'cat_ic_groceries', '#009688', NULL, '1970-01-01T00:00:00Z'),
    ('cat-10', 'Drinks', 'group-3', 'cat_ic_drink', '#03A9F4', NULL, '1970-01-01T00:00:00Z'),
    ('cat-11', 'Attractions', 'group-2', 'cat_ic_attraction', '#FFC107', NULL, '1970-01-01T00:00:00Z'),
    ('cat-12', 'Tours', 'group-2', 'cat_ic_tour', '#D32F2F', NULL, '1970-01-01T00:00:00Z'),
    ('cat-13', 'Entertainment', 'group-2', 'cat_ic_play', '#00796B', NULL, '1970-01-01T00:00:00Z'),
    ('cat-14', 'Shopping', 'group-4', 'cat_ic_shopping_bag', '#FF9800', NULL, '1970-01-01T00:00:00Z'),
    ('cat-15', 'Laundry', 'group-4', 'cat_ic_laundry', '#9E9E9E', NULL, '1970-01-01T00:00:00Z');

INSERT INTO payments_table (paymentId, payment_name, payment_currency, conversion_fee_rate, payment_hidden, last_update) VALUES
    ('pay-1', 'Cash', NULL, NULL, 0, '1970-01-01T00:00:00Z'),
    ('pay-2', 'Shared payment', NULL, NULL, 0, '1970-01-01T00:00:00Z');

INSERT INTO firestore_updates_table (entity, last_update_time) VALUES
    ('currentUser', '1970-01-01T00:00:00Z'),
    ('group', '1970-01-01T00:00:00Z'),
    ('category', '1970-01-01T00:00:00Z'),
    ('paymentMethod', '1970-01-01T00:00:00Z'),
    ('trip', '1970-01-01T00:00:00Z'),
    ('expense', '1970-01-01T00:00:00Z'),
    ('sharedUser', '1970-01-01T00:00:00Z'),
    ('debtSettlement', '1970-01-01T00:00:00Z'),
    ('tripSharedWithMe', '1970-01-01T00:00:00Z');
