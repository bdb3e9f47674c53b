CREATE TABLE IF NOT EXISTS search_navigation (
    user_id TEXT,
    place_value TEXT,
    address_value TEXT,
    distance_value TEXT,
    lat TEXT,
    long TEXT,
    dateIn TEXT
);
